// Stand-in for Sirius (host program): questions on a viewpoint.
package org.eclipse.sirius.business.api.query;

import java.util.Arrays;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.sirius.ext.base.Option;
import org.eclipse.sirius.tools.internal.uri.ViewpointProtocolParser;
import org.eclipse.sirius.viewpoint.description.Viewpoint;

public class ViewpointQuery {
  private final Viewpoint viewpoint;

  public ViewpointQuery(Viewpoint viewpoint) {
    this.viewpoint = viewpoint;
  }

  public boolean handlesSemanticModelExtension(String extension) {
    String declared = viewpoint.getModelFileExtension();
    List<String> extensions = Arrays.asList((declared == null ? "" : declared).split("\\s+"));
    return "*".equals(extension) || extensions.contains(extension) || extensions.contains("*");
  }

  /** viewpoint:/plugin/name for a viewpoint that a plug-in defines; none otherwise. */
  public Option<URI> getViewpointURI() {
    URI uri = EcoreUtil.getURI(viewpoint);
    return Option.of(uri.isPlatformPlugin() ? ViewpointProtocolParser.buildViewpointUri(uri) : null);
  }
}
