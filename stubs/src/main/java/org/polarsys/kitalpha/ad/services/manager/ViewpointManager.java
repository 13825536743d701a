// Stand-in for Kitalpha (host program): the viewpoints that installed plug-ins
// provide; the errors met while reading them are reported on the error stream.
package org.polarsys.kitalpha.ad.services.manager;

import java.util.ArrayList;
import java.util.List;

import org.polarsys.kitalpha.resourcereuse.model.Resource;

public final class ViewpointManager {
  private static final List<Resource> AVAILABLE = new ArrayList<>();

  private ViewpointManager() {
  }

  public static synchronized void addAvailableViewpoint(Resource resource) {
    AVAILABLE.add(resource);
  }

  public static synchronized List<Resource> getAvailableViewpoints() {
    return new ArrayList<>(AVAILABLE);
  }

  public static void pinError(Resource resource, Object error) {
    System.err.println("Viewpoint " + resource.getId() + ": " + error);
  }
}
