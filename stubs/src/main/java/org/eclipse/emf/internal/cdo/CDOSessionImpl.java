// Stand-in for CDO (not served): a session on the in-memory repository.
package org.eclipse.emf.internal.cdo;

import org.eclipse.emf.cdo.session.CDOSession;
import org.eclipse.emf.cdo.transaction.CDOTransaction;
import org.eclipse.emf.cdo.view.CDOView;
import org.eclipse.emf.ecore.resource.ResourceSet;

public class CDOSessionImpl implements CDOSession {
  private final CDORepository repository;

  CDOSessionImpl(CDORepository repository) {
    this.repository = repository;
  }

  @Override
  public CDOView openView(ResourceSet resourceSet) {
    return new CDOViewImpl(repository, resourceSet);
  }

  @Override
  public CDOTransaction openTransaction(ResourceSet resourceSet) {
    return new CDOTransactionImpl(repository, resourceSet);
  }
}
