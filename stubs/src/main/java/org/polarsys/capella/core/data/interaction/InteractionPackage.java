// Stand-in for Capella (host program): capabilities and their scenarios.
package org.polarsys.capella.core.data.interaction;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.internal.cdo.ModelPackage;
import org.polarsys.capella.core.data.capellamodeller.CapellamodellerPackage;

/**
 * Capella's InteractionPackage is a generated interface; this class defines only two classes and
 * one reference.
 */
public class InteractionPackage extends ModelPackage {
  public static final InteractionPackage eINSTANCE = new InteractionPackage();

  public final EClass abstractCapability = eClass("AbstractCapability", null, CapellamodellerPackage.eINSTANCE.element);

  public final EClass scenario = eClass("Scenario", null, CapellamodellerPackage.eINSTANCE.element);

  private final EReference ownedScenarios = reference(abstractCapability, "ownedScenarios", scenario, true, true);

  private InteractionPackage() {
    super("interaction", "http://www.polarsys.org/capella/core/interaction");
  }

  public EReference getAbstractCapability_OwnedScenarios() {
    return ownedScenarios;
  }
}
