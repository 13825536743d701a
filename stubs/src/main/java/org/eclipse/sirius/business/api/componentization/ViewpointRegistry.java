// Stand-in for Sirius (host program): the viewpoints that installed plug-ins define.
package org.eclipse.sirius.business.api.componentization;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.sirius.viewpoint.description.Group;
import org.eclipse.sirius.viewpoint.description.Viewpoint;

public final class ViewpointRegistry {
  private static final ViewpointRegistry INSTANCE = new ViewpointRegistry();

  private final ResourceSet resourceSet = new ResourceSetImpl();

  private final Set<Viewpoint> viewpoints = new LinkedHashSet<>();

  public static ViewpointRegistry getInstance() {
    return INSTANCE;
  }

  public synchronized Set<Viewpoint> getViewpoints() {
    return new LinkedHashSet<>(viewpoints);
  }

  /** Registers the viewpoints of the model at plugin/path. */
  public synchronized Set<Viewpoint> registerFromPlugin(String modelPath) {
    Resource resource = resourceSet.getResource(URI.createPlatformPluginURI(modelPath, true), true);
    Set<Viewpoint> added = new LinkedHashSet<>();
    for (EObject root : resource.getContents()) {
      if (root instanceof Group) {
        added.addAll(((Group) root).getOwnedViewpoints());
      }
    }
    viewpoints.addAll(added);
    return added;
  }
}
