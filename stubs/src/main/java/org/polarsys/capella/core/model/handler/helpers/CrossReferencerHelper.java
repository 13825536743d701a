// Stand-in for Capella (host program): whether cross referencers resolve proxies.
package org.polarsys.capella.core.model.handler.helpers;

public final class CrossReferencerHelper {
  private static volatile boolean resolution = true;

  private CrossReferencerHelper() {
  }

  public static void enableResolution(boolean enable) {
    resolution = enable;
  }

  public static boolean resolutionEnabled() {
    return resolution;
  }
}
