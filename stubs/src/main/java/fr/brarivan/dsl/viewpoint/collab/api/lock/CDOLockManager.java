// Stand-in for the collab client framework (not served): grants the locks asked for and records them.
package fr.brarivan.dsl.viewpoint.collab.api.lock;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.emf.cdo.CDOObject;

public final class CDOLockManager {
  public static final CDOLockManager INSTANCE = new CDOLockManager();

  private final Set<CDOObject> locked = ConcurrentHashMap.newKeySet();

  public void acquireLock(Collection<? extends CDOObject> objects, boolean recursive, boolean explicit) {
    locked.addAll(objects);
  }

  public boolean isLocked(CDOObject object) {
    return locked.contains(object);
  }
}
