// Stand-in for Capella (host program): the cross referencer of a semantic editing
// domain; proxies are resolved only while CrossReferencerHelper allows it, and an unloaded
// resource whose references are not retained is unset.
package org.polarsys.capella.core.model.handler.crossreferencer;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.ECrossReferenceAdapter;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.sirius.common.tools.api.util.SiriusCrossReferenceAdapter;
import org.polarsys.capella.core.model.handler.helpers.CrossReferencerHelper;

public class CapellaECrossReferenceAdapter extends ECrossReferenceAdapter implements SiriusCrossReferenceAdapter {
  protected final EditingDomain editingDomain;

  public CapellaECrossReferenceAdapter(EditingDomain editingDomain) {
    this.editingDomain = editingDomain;
  }

  @Override
  protected boolean resolve() {
    return CrossReferencerHelper.resolutionEnabled();
  }

  protected boolean retainResource(Resource resource) {
    return true;
  }

  @Override
  protected void selfAdapt(Notification notification) {
    if (notification.getNotifier() instanceof Resource && notification.getFeatureID(Resource.class) == Resource.RESOURCE__IS_LOADED
        && !notification.getNewBooleanValue() && !retainResource((Resource) notification.getNotifier())) {
      unsetTarget((Resource) notification.getNotifier());
      return;
    }
    super.selfAdapt(notification);
  }
}
