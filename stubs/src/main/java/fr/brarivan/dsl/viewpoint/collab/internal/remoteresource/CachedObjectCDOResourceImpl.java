// Stand-in for the collab client framework (not served): the CDO resource of representations.
package fr.brarivan.dsl.viewpoint.collab.internal.remoteresource;

import org.eclipse.emf.cdo.eresource.impl.CDOResourceImpl;
import org.eclipse.emf.common.util.URI;

public class CachedObjectCDOResourceImpl extends CDOResourceImpl {
  public CachedObjectCDOResourceImpl() {
    super();
  }

  public CachedObjectCDOResourceImpl(URI uri) {
    super(uri);
  }
}
