/*
 * Treats a URI as a Capella resource when its file extension is "capella" in any case, so
 * "a/model.CAPELLA" matches and a URI without an extension does not.
 */
package com.galtador.mde.cdo.emf.transaction.internal.change;

import org.eclipse.emf.common.util.URI;
import org.polarsys.capella.core.model.handler.command.ICapellaResourceHelper;

public class CDOResourceHelper implements ICapellaResourceHelper {

  @Override
  public boolean isCapellaResource(URI uri) {
    return "capella".equalsIgnoreCase(uri.fileExtension()); //$NON-NLS-1$
  }
}
