// Stand-in for Sirius (host program): questions on a resource.
package org.eclipse.sirius.business.api.query;

import org.eclipse.emf.ecore.resource.Resource;

public class ResourceQuery {
  private final Resource resource;

  public ResourceQuery(Resource resource) {
    this.resource = resource;
  }

  /** True for a representations (.aird) or a shared representations (.srm) resource. */
  public boolean isAirdOrSrmResource() {
    String extension = resource.getURI().fileExtension();
    return "aird".equals(extension) || "srm".equals(extension);
  }
}
