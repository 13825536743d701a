// Stand-in for the collab client framework (not served): the repository manager of each
// connected session.
package fr.brarivan.dsl.viewpoint.collab.api;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.sirius.business.api.session.Session;

public final class CDORepositoryManagerRegistry {
  private static final Map<Session, CDORepositoryManager> MANAGERS = Collections.synchronizedMap(new WeakHashMap<>());

  private CDORepositoryManagerRegistry() {
  }

  public static void register(Session session, CDORepositoryManager manager) {
    MANAGERS.put(session, manager);
  }

  public static CDORepositoryManager getRepositoryManager(Session session) {
    return MANAGERS.get(session);
  }
}
