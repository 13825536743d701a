// Stand-in for Sirius (host program): viewpoint descriptions and their groups.
package org.eclipse.sirius.viewpoint.description;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.internal.cdo.ModelPackage;

public class DescriptionPackage extends ModelPackage {
  public static final DescriptionPackage eINSTANCE = new DescriptionPackage();

  private final EClass viewpoint = eClass("Viewpoint", Viewpoint::new);

  private DescriptionPackage() {
    super("description", "http://www.eclipse.org/sirius/description/1.1.0");
    EAttribute name = attribute(viewpoint, "name", EcorePackage.Literals.ESTRING, false);
    name.setID(true);
    attribute(viewpoint, "modelFileExtension", EcorePackage.Literals.ESTRING, false);
    // Sirius exposes the Group class through getGroup(); here it stays local to this constructor.
    EClass group = eClass("Group", Group::new);
    reference(group, "ownedViewpoints", viewpoint, true, true);
  }

  public EClass getViewpoint() {
    return viewpoint;
  }
}
