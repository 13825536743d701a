// Stand-in for Capella (host program): a .capella file of the workspace or the file
// system is a Capella resource, and so is any URI that a helper handed in by the host accepts.
package org.polarsys.capella.core.model.handler.command;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

public final class CapellaResourceHelper {
  private static final List<ICapellaResourceHelper> HELPERS = new CopyOnWriteArrayList<>();

  private CapellaResourceHelper() {
  }

  public static void addHelper(ICapellaResourceHelper helper) {
    HELPERS.add(helper);
  }

  public static boolean isCapellaResource(URI uri) {
    if ((uri.isPlatformResource() || uri.isFile()) && "capella".equals(uri.fileExtension())) {
      return true;
    }
    return HELPERS.stream().anyMatch(helper -> helper.isCapellaResource(uri));
  }

  /** An element of the Capella model, as opposed to representations and metadata. */
  public static boolean isSemanticElement(EObject object) {
    return object != null && object.eClass().getEPackage().getNsURI().startsWith("http://www.polarsys.org/capella/");
  }
}
