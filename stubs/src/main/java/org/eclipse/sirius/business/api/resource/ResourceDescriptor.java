// Stand-in for Sirius (host program): names a semantic resource of an analysis.
package org.eclipse.sirius.business.api.resource;

import org.eclipse.emf.common.util.URI;

public class ResourceDescriptor {
  private final URI resourceURI;

  public ResourceDescriptor(URI resourceURI) {
    this.resourceURI = resourceURI;
  }

  public ResourceDescriptor(String resourceURI) {
    this(URI.createURI(resourceURI));
  }

  public URI getResourceURI() {
    return resourceURI;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof ResourceDescriptor && resourceURI.equals(((ResourceDescriptor) other).resourceURI);
  }

  @Override
  public int hashCode() {
    return resourceURI.hashCode();
  }

  @Override
  public String toString() {
    return resourceURI.toString();
  }
}
