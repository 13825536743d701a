// Stand-in for Capella (host program): the model's projects and libraries, on an
// element with an id, a name, owned and referenced elements.
package org.polarsys.capella.core.data.capellamodeller;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.internal.cdo.ModelPackage;

public class CapellamodellerPackage extends ModelPackage {
  public static final CapellamodellerPackage eINSTANCE = new CapellamodellerPackage();

  public final EClass element = eClass("Element", null);

  public final EClass project = eClass("Project", Project::new, element);

  public final EClass library = eClass("Library", Library::new, project);

  private CapellamodellerPackage() {
    super("capellamodeller", "http://www.polarsys.org/capella/core/modeller");
    element.setAbstract(true);
    attribute(element, "id", EcorePackage.Literals.ESTRING, false).setID(true);
    attribute(element, "name", EcorePackage.Literals.ESTRING, false);
    reference(element, "ownedElements", element, true, true);
    reference(element, "referencedElements", element, false, true);
  }
}
