/*
 * Reacts to CDO view events in pairs. An invalidation event is stored and clears the model cache.
 * The following adapters-notified event passes the stored event's detached objects to
 * CDOCrossReferencerProvider.removeInvalidCDOObjects for the view's editing domain, then forgets
 * the stored event. Because only one pending event is kept, the code expects the two events in
 * this order.
 */
package com.galtador.mde.cdo.emf.transaction.internal.change;

import org.eclipse.emf.cdo.view.CDOViewAdaptersNotifiedEvent;
import org.eclipse.emf.cdo.view.CDOViewInvalidationEvent;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.net4j.util.event.IEvent;
import org.eclipse.net4j.util.event.IListener;
import org.polarsys.capella.common.helpers.cache.ModelCache;
import org.polarsys.capella.common.platform.sirius.ted.SiriusSessionListener;

public class InvalidationListener implements IListener {

  /**
   * Pending invalidation, set by an invalidation event and cleared by the next adapters-notified
   * event or when the session closes.
   */
  private CDOViewInvalidationEvent _event;

  @Override
  public void notifyEvent(IEvent event) {
    // If the pending event's session is closing, the pending event is dropped and the incoming
    // event is ignored, whatever its type.
    if (_event != null && _event.getSource() != null && SiriusSessionListener.isClosingSession(
        TransactionUtil.getEditingDomain(_event.getSource().getResourceSet()))) {
      _event = null;
      return;
    }

    if (event instanceof CDOViewInvalidationEvent) {
      _event = (CDOViewInvalidationEvent) event;
      clearModelCache(_event);

    } else if (event instanceof CDOViewAdaptersNotifiedEvent) {
      if (_event != null && _event.getSource() != null && !_event.getDetachedObjects().isEmpty()) {
        TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(_event.getSource().getResourceSet());
        CDOCrossReferencerProvider.removeInvalidCDOObjects(domain, _event.getDetachedObjects());
      }
      _event = null;
    }
  }

  /**
   * The cache is cleared only when the event has a source view and caching is enabled.
   */
  private void clearModelCache(CDOViewInvalidationEvent event) {
    if (
    event.getSource() != null &&
        ModelCache.isEnabled()) {
      ModelCache.clearCache();
    }
  }

}
