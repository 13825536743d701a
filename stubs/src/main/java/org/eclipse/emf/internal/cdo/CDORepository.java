// Stand-in for a CDO server (not served): a named in-memory model repository that keeps each
// resource as XMI by its path and tells the open views of every commit.
package org.eclipse.emf.internal.cdo;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.emf.cdo.eresource.impl.CDOResourceImpl;
import org.eclipse.emf.cdo.session.CDOSession;
import org.eclipse.emf.ecore.EObject;

public class CDORepository {
  private final String name;

  private final Map<String, byte[]> resources = new TreeMap<>();

  final List<CDOViewImpl> views = new CopyOnWriteArrayList<>();

  private static final Map<String, CDORepository> REPOSITORIES = new java.util.concurrent.ConcurrentHashMap<>();

  /** A new empty repository, reachable by its name (which replaces any earlier one). */
  public CDORepository(String name) {
    this.name = name;
    REPOSITORIES.put(name, this);
  }

  /** The repository of that name, or null. */
  public static CDORepository named(String name) {
    return name == null ? null : REPOSITORIES.get(name);
  }

  public String getName() {
    return name;
  }

  public CDOSession openSession() {
    return new CDOSessionImpl(this);
  }

  public synchronized byte[] read(String path) {
    return resources.get(path);
  }

  public synchronized Set<String> getPaths() {
    return new HashSet<>(resources.keySet());
  }

  /** Stores the resources, then tells every other open view which objects remain in each. */
  synchronized void commit(CDOViewImpl source, Map<String, CDOResourceImpl> changed) throws IOException {
    Map<String, Set<String>> remainingIds = new TreeMap<>();
    for (Map.Entry<String, CDOResourceImpl> entry : changed.entrySet()) {
      CDOResourceImpl resource = entry.getValue();
      resources.put(entry.getKey(), resource.toBytes());
      Set<String> ids = new HashSet<>();
      resource.getAllContents().forEachRemaining(o -> ids.add(resource.getID((EObject) o)));
      remainingIds.put(entry.getKey(), ids);
    }
    for (CDOViewImpl view : views) {
      if (view != source) {
        view.invalidate(remainingIds);
      }
    }
  }
}
