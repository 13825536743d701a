// Stand-in for Capella (host program).
package org.polarsys.capella.common.helpers;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

public final class EcoreUtil2 {
  private EcoreUtil2() {
  }

  /** The workspace file of a platform:/resource resource, or null. */
  public static IFile getFile(Resource resource) {
    URI uri = resource == null ? null : resource.getURI();
    if (uri == null || !uri.isPlatformResource()) {
      return null;
    }
    return ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(uri.toPlatformString(true)));
  }
}
