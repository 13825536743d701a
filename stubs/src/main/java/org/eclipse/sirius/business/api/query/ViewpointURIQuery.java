// Stand-in for Sirius (host program): questions on a viewpoint:/plugin/name URI.
package org.eclipse.sirius.business.api.query;

import org.eclipse.emf.common.util.URI;

public class ViewpointURIQuery {
  private final URI uri;

  public ViewpointURIQuery(URI uri) {
    this.uri = uri;
  }

  public String getPluginId() {
    return uri.segment(0);
  }
}
