// Stand-in for Capella (host program): tells Capella model resources from others.
package org.polarsys.capella.core.model.handler.command;

import org.eclipse.emf.common.util.URI;

public interface ICapellaResourceHelper {
  boolean isCapellaResource(URI uri);
}
