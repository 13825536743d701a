// Stand-in for CDO (not served): a read view of the repository on its own resource set.
package org.eclipse.emf.cdo.view;

import org.eclipse.emf.cdo.eresource.CDOResource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.net4j.util.event.IListener;

public interface CDOView {
  ResourceSet getResourceSet();

  boolean hasResource(String path);

  CDOResource getResource(String path);

  /** A resource whose contents are the top-level folders of the repository. */
  CDOResource getRootResource();

  IListener[] getListeners();

  void addListener(IListener listener);

  void close();

  boolean isClosed();
}
