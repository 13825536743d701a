// Stand-in for CDO (not served): the change of one feature of an object.
package org.eclipse.emf.cdo.common.revision.delta;

import org.eclipse.emf.ecore.EStructuralFeature;

public interface CDOFeatureDelta {
  /** Marks a value that the repository does not know. */
  Object UNKNOWN_VALUE = new Object() {
    @Override
    public String toString() {
      return "UNKNOWN";
    }
  };

  EStructuralFeature getFeature();
}
