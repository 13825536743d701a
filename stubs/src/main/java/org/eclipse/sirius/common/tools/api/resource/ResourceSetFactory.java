// Stand-in for Sirius (host program): makes plain resource sets.
package org.eclipse.sirius.common.tools.api.resource;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

public class ResourceSetFactory {
  public static ResourceSetFactory createFactory() {
    return new ResourceSetFactory();
  }

  public ResourceSet createResourceSet(URI resourceURI) {
    return new ResourceSetImpl();
  }
}
