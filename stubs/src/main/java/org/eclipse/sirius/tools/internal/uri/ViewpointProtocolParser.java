// Stand-in for Sirius (host program): viewpoint:/<plugin>/<name> URIs.
package org.eclipse.sirius.tools.internal.uri;

import org.eclipse.emf.common.util.URI;

public final class ViewpointProtocolParser {
  private ViewpointProtocolParser() {
  }

  /** From the URI of a viewpoint of a plug-in's model (its name is its id): viewpoint:/plugin/name. */
  public static URI buildViewpointUri(URI viewpointObjectURI) {
    return URI.createURI("viewpoint:/" + viewpointObjectURI.segment(1) + "/" + viewpointObjectURI.fragment());
  }
}
