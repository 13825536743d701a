// Stand-in for CDO (not served): another view's commit changed what this view shows.
package org.eclipse.emf.cdo.view;

import java.util.Set;

import org.eclipse.emf.cdo.CDOObject;
import org.eclipse.net4j.util.event.IEvent;

public class CDOViewInvalidationEvent implements IEvent {
  private final CDOView view;

  private final Set<CDOObject> detachedObjects;

  public CDOViewInvalidationEvent(CDOView view, Set<CDOObject> detachedObjects) {
    this.view = view;
    this.detachedObjects = detachedObjects;
  }

  @Override
  public CDOView getSource() {
    return view;
  }

  /** The objects of this view that the commit detached. */
  public Set<CDOObject> getDetachedObjects() {
    return detachedObjects;
  }
}
