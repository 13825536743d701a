// Stand-in for CDO (not served): makes the resources of cdo:// URIs.
package org.eclipse.emf.cdo.eresource.impl;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

public class CDOResourceFactoryImpl implements Resource.Factory {
  @Override
  public Resource createResource(URI uri) {
    return createCDOResource(uri);
  }

  protected CDOResourceImpl createCDOResource(URI uri) {
    return new CDOResourceImpl(uri);
  }
}
