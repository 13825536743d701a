// Stand-in for Sirius (host program): selects a viewpoint in a session's analysis.
package org.eclipse.sirius.business.api.session;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.sirius.viewpoint.DAnalysis;
import org.eclipse.sirius.viewpoint.ViewpointPackage;
import org.eclipse.sirius.viewpoint.description.Viewpoint;

/**
 * createNewRepresentations is ignored here; Sirius would also create the viewpoint's initial
 * representations.
 */
public class ViewpointSelector {
  private final Session session;

  public ViewpointSelector(Session session) {
    this.session = session;
  }

  public void selectViewpoint(Viewpoint viewpoint, boolean createNewRepresentations, IProgressMonitor monitor) {
    DAnalysis analysis = (DAnalysis) EcoreUtil.getObjectByType(session.getSessionResource().getContents(), ViewpointPackage.Literals.DANALYSIS);
    if (!analysis.getSelectedViewpoints().contains(viewpoint)) {
      analysis.getSelectedViewpoints().add(viewpoint);
    }
    monitor.worked(1);
  }
}
