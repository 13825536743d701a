// Stand-in for Sirius (host program): a viewpoint, named uniquely in its model.
package org.eclipse.sirius.viewpoint.description;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.internal.cdo.CDOObjectImpl;

public class Viewpoint extends CDOObjectImpl {
  public Viewpoint(EClass eClass) {
    super(eClass);
  }

  public String getName() {
    return get("name");
  }

  /** The extensions of the semantic models it handles, space-separated; "*" for any. */
  public String getModelFileExtension() {
    return get("modelFileExtension");
  }
}
