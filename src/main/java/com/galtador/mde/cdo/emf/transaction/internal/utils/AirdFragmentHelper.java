/*
 * Finds the DAnalysis object among the top-level contents of a Sirius resource by matching its
 * EClass.
 */
package com.galtador.mde.cdo.emf.transaction.internal.utils;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.sirius.viewpoint.DAnalysis;
import org.eclipse.sirius.viewpoint.ViewpointPackage;

public class AirdFragmentHelper {

  /**
   * Returns the {@link DAnalysis} from the given Sirius {@link Resource}.
   */
  public static DAnalysis getDAnalysis(Resource airdResource) {
    // Only direct contents are checked; the first match is returned, or null when none is a
    // DAnalysis.
    return (DAnalysis) EcoreUtil.getObjectByType(airdResource.getContents(),
        ViewpointPackage.Literals.DANALYSIS);
  }

}
