// Stand-in for Capella (host program): the root of a model.
package org.polarsys.capella.core.data.capellamodeller;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.internal.cdo.CDOObjectImpl;

public class Project extends CDOObjectImpl {
  public Project(EClass eClass) {
    super(eClass);
  }
}
