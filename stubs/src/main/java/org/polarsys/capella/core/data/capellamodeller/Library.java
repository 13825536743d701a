// Stand-in for Capella (host program): the root of a model that others reuse.
package org.polarsys.capella.core.data.capellamodeller;

import org.eclipse.emf.ecore.EClass;

public class Library extends Project {
  public Library(EClass eClass) {
    super(eClass);
  }
}
