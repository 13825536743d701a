// Stand-in for Sirius (host program): rights on a resource set's objects.
package org.eclipse.sirius.ecore.extender.business.api.permission;

import org.eclipse.emf.ecore.resource.ResourceSet;

public interface IPermissionAuthority {
  void dispose(ResourceSet resourceSet);
}
