// Stand-in for CDO (not served): sent after an invalidation once the adapters were notified.
package org.eclipse.emf.cdo.view;

import org.eclipse.net4j.util.event.IEvent;

public class CDOViewAdaptersNotifiedEvent implements IEvent {
  private final CDOView view;

  public CDOViewAdaptersNotifiedEvent(CDOView view) {
    this.view = view;
  }

  @Override
  public CDOView getSource() {
    return view;
  }
}
