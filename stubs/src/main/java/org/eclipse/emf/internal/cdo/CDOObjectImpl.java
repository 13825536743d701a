// Stand-in for CDO (not served): base of the stand-in model objects (Capella, Sirius, Kitalpha),
// dynamic EMF objects that the repository stand-in stores.
package org.eclipse.emf.internal.cdo;

import org.eclipse.emf.cdo.CDOObject;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

public class CDOObjectImpl extends DynamicEObjectImpl implements CDOObject {
  public CDOObjectImpl(EClass eClass) {
    super(eClass);
  }

  /** The value of the named feature. */
  @SuppressWarnings("unchecked")
  protected <T> T get(String feature) {
    return (T) eGet(eClass().getEStructuralFeature(feature));
  }

  protected void set(String feature, Object value) {
    eSet(eClass().getEStructuralFeature(feature), value);
  }
}
