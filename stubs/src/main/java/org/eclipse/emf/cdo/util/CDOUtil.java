// Stand-in for CDO (not served): the model objects of the stand-in models are their own CDO objects.
package org.eclipse.emf.cdo.util;

import org.eclipse.emf.cdo.CDOObject;
import org.eclipse.emf.ecore.EObject;

public final class CDOUtil {
  private CDOUtil() {
  }

  public static EObject getEObject(CDOObject object) {
    return object;
  }

  /** The CDO form of the object, or null when the repository cannot store it. */
  public static CDOObject getCDOObject(EObject object) {
    return object instanceof CDOObject ? (CDOObject) object : null;
  }
}
