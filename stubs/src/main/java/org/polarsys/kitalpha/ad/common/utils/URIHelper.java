// Stand-in for Kitalpha (host program).
package org.polarsys.kitalpha.ad.common.utils;

import org.eclipse.emf.common.util.URI;
import org.polarsys.kitalpha.resourcereuse.model.Resource;

public final class URIHelper {
  private URIHelper() {
  }

  /** platform:/plugin/provider/path#/ : the root object of the resource. */
  public static URI createURI(Resource resource) {
    return URI.createPlatformPluginURI(resource.getProviderSymbolicName() + "/" + resource.getPath(), true).appendFragment("/");
  }
}
