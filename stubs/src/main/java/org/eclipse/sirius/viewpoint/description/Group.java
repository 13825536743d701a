// Stand-in for Sirius (host program): the root of a viewpoint specification model.
package org.eclipse.sirius.viewpoint.description;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.internal.cdo.CDOObjectImpl;

public class Group extends CDOObjectImpl {
  public Group(EClass eClass) {
    super(eClass);
  }

  public EList<Viewpoint> getOwnedViewpoints() {
    return get("ownedViewpoints");
  }
}
