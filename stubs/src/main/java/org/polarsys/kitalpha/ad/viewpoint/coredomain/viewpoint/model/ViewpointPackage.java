// Stand-in for Kitalpha (host program): an architecture viewpoint, its version and
// the Sirius viewpoint models it uses.
package org.polarsys.kitalpha.ad.viewpoint.coredomain.viewpoint.model;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.internal.cdo.ModelPackage;
import org.osgi.framework.Version;

/**
 * Kitalpha's package is an interface with more classes; this stub defines only Viewpoint.
 */
public class ViewpointPackage extends ModelPackage {
  public static final ViewpointPackage eINSTANCE = new ViewpointPackage();

  public final EClass viewpoint = eClass("Viewpoint", Viewpoint::new);

  private ViewpointPackage() {
    super("vpdesc", "http://www.polarsys.org/kitalpha/ad/viewpoint");
    attribute(viewpoint, "id", EcorePackage.Literals.ESTRING, false);
    attribute(viewpoint, "name", EcorePackage.Literals.ESTRING, false);
    attribute(viewpoint, "version", dataType("Version", Version.class), false);
    reference(viewpoint, "representations", EcorePackage.Literals.EOBJECT, false, true);
  }
}
