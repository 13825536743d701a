// Stand-in for Sirius (host program): one permission authority per resource set.
package org.eclipse.sirius.ecore.extender.business.api.permission;

import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.emf.ecore.resource.ResourceSet;

public final class PermissionAuthorityRegistry {
  private static final PermissionAuthorityRegistry DEFAULT = new PermissionAuthorityRegistry();

  private final Map<ResourceSet, IPermissionAuthority> authorities = new WeakHashMap<>();

  public static PermissionAuthorityRegistry getDefault() {
    return DEFAULT;
  }

  public synchronized IPermissionAuthority getPermissionAuthority(ResourceSet resourceSet) {
    // Each authority made here only unregisters itself on dispose; Sirius builds one through its
    // registered permission authority providers.
    return authorities.computeIfAbsent(resourceSet, set -> disposed -> {
      synchronized (this) {
        authorities.remove(disposed);
      }
    });
  }
}
