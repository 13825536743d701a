// Stand-in for Kitalpha (host program): the viewpoints that installed plug-ins
// provide, and the errors met while reading them.
package org.polarsys.kitalpha.ad.services.manager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.polarsys.kitalpha.resourcereuse.model.Resource;

public final class ViewpointManager {
  private static final List<Resource> AVAILABLE = new ArrayList<>();

  private static final Map<Resource, Object> ERRORS = new ConcurrentHashMap<>();

  private ViewpointManager() {
  }

  public static synchronized void addAvailableViewpoint(Resource resource) {
    AVAILABLE.add(resource);
  }

  public static synchronized List<Resource> getAvailableViewpoints() {
    return new ArrayList<>(AVAILABLE);
  }

  public static void pinError(Resource resource, Object error) {
    ERRORS.put(resource, error);
  }

  public static Object getError(Resource resource) {
    return ERRORS.get(resource);
  }
}
