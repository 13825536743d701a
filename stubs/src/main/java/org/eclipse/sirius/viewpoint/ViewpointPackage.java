// Stand-in for Sirius (host program): the representations model, its analysis alone.
package org.eclipse.sirius.viewpoint;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.internal.cdo.ModelPackage;
import org.eclipse.sirius.business.api.resource.ResourceDescriptor;
import org.eclipse.sirius.viewpoint.description.DescriptionPackage;

/**
 * Sirius declares ViewpointPackage as an interface whose eINSTANCE comes from its Impl class; here
 * it is a class.
 */
public class ViewpointPackage extends ModelPackage {
  public static final ViewpointPackage eINSTANCE = new ViewpointPackage();

  private final EClass dAnalysis = eClass("DAnalysis", DAnalysis::new);

  private ViewpointPackage() {
    super("viewpoint", "http://www.eclipse.org/sirius/1.1.0");
    attribute(dAnalysis, "semanticResources", dataType("ResourceDescriptor", ResourceDescriptor.class), true);
    reference(dAnalysis, "models", EcorePackage.Literals.EOBJECT, false, true);
    reference(dAnalysis, "referencedAnalysis", dAnalysis, false, true);
    reference(dAnalysis, "selectedViewpoints", DescriptionPackage.eINSTANCE.getViewpoint(), false, true);
  }

  public EClass getDAnalysis() {
    return dAnalysis;
  }

  public interface Literals {
    EClass DANALYSIS = eINSTANCE.getDAnalysis();
  }
}
