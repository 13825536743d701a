// Stand-in for CDO (not served): a resource stored in the repository.
package org.eclipse.emf.cdo.eresource;

import org.eclipse.emf.cdo.view.CDOView;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

public interface CDOResource extends Resource {
  /** The view whose resource set holds this resource, or null. */
  CDOView cdoView();

  /** The contents; for the root resource, the top-level folders of the repository. */
  EList<EObject> eContents();
}
