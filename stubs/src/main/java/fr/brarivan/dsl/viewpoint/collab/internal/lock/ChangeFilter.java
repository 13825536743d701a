// Stand-in for the collab client framework (not served): tells which resources' changes a
// transaction leaves out of locking.
package fr.brarivan.dsl.viewpoint.collab.internal.lock;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import org.eclipse.emf.cdo.transaction.CDOTransaction;
import org.eclipse.emf.ecore.resource.Resource;

public class ChangeFilter {
  private static final Map<CDOTransaction, ChangeFilter> FILTERS = Collections.synchronizedMap(new WeakHashMap<>());

  private final List<Predicate<Resource>> predicates = new CopyOnWriteArrayList<>();

  public static ChangeFilter install(CDOTransaction transaction) {
    return FILTERS.computeIfAbsent(transaction, t -> new ChangeFilter());
  }

  public static ChangeFilter getChangeFilterFromTransaction(CDOTransaction transaction) {
    return FILTERS.get(transaction);
  }

  public void registerResourcePredicate(Predicate<Resource> predicate) {
    predicates.add(predicate);
  }

  public boolean isFiltered(Resource resource) {
    return predicates.stream().anyMatch(predicate -> predicate.test(resource));
  }
}
