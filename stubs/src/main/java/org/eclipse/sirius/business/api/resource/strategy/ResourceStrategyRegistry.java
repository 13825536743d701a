// Stand-in for Sirius (host program): how resources are unloaded.
package org.eclipse.sirius.business.api.resource.strategy;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.resource.Resource;

public final class ResourceStrategyRegistry {
  private static final ResourceStrategyRegistry INSTANCE = new ResourceStrategyRegistry();

  public static ResourceStrategyRegistry getInstance() {
    return INSTANCE;
  }

  /**
   * Always a plain unload with the monitor ignored; Sirius first asks its registered resource
   * strategies.
   */
  public void unloadAtResourceSetDispose(Resource resource, IProgressMonitor monitor) {
    resource.unload();
  }
}
