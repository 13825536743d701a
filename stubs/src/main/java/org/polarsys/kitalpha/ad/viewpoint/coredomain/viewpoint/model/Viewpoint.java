// Stand-in for Kitalpha (host program): see ViewpointPackage.
package org.polarsys.kitalpha.ad.viewpoint.coredomain.viewpoint.model;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.internal.cdo.CDOObjectImpl;
import org.osgi.framework.Version;

/**
 * Kitalpha declares Viewpoint as an interface; this stub is a class.
 */
public class Viewpoint extends CDOObjectImpl {
  public Viewpoint(EClass eClass) {
    super(eClass);
  }

  public String getId() {
    return get("id");
  }

  public String getName() {
    return get("name");
  }

  public Version getVersion() {
    return get("version");
  }
}
