// Stand-in for Capella (host program): caches the results of model queries.
package org.polarsys.capella.common.helpers.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public final class ModelCache {
  private static final Map<Object, Object> CACHE = new ConcurrentHashMap<>();

  private ModelCache() {
  }

  /**
   * Always true in this stub, unlike Capella, whose cache is enabled and disabled.
   */
  public static boolean isEnabled() {
    return true;
  }

  public static void clearCache() {
    CACHE.clear();
  }

  @SuppressWarnings("unchecked")
  public static <P, R> R getCache(Function<P, R> function, P parameter) {
    return (R) CACHE.computeIfAbsent(java.util.List.of(function, parameter), key -> function.apply(parameter));
  }
}
