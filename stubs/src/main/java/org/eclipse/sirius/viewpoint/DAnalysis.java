// Stand-in for Sirius (host program): the root of a representations file.
package org.eclipse.sirius.viewpoint;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.internal.cdo.CDOObjectImpl;
import org.eclipse.sirius.business.api.resource.ResourceDescriptor;
import org.eclipse.sirius.viewpoint.description.Viewpoint;

/**
 * In Sirius, DAnalysis is an interface; this stub is a concrete class.
 */
public class DAnalysis extends CDOObjectImpl {
  public DAnalysis(EClass eClass) {
    super(eClass);
  }

  public EList<ResourceDescriptor> getSemanticResources() {
    return get("semanticResources");
  }

  public EList<EObject> getModels() {
    return get("models");
  }

  public EList<DAnalysis> getReferencedAnalysis() {
    return get("referencedAnalysis");
  }

  public EList<Viewpoint> getSelectedViewpoints() {
    return get("selectedViewpoints");
  }
}
