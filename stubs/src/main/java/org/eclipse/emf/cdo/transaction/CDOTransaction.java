// Stand-in for CDO (not served): a view that can change the repository.
package org.eclipse.emf.cdo.transaction;

import org.eclipse.emf.cdo.eresource.CDOResource;
import org.eclipse.emf.cdo.view.CDOView;

public interface CDOTransaction extends CDOView {
  /** The resource at the path, made new when the repository has none. */
  CDOResource getOrCreateResource(String path);

  void addTransactionHandler(CDOTransactionHandler1 handler);

  CDOTransactionHandler1[] getTransactionHandlers();

  /** Stores the changed resources and tells the other views. */
  void commit();
}
