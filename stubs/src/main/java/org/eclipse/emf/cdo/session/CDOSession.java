// Stand-in for CDO (not served): a session on a repository.
package org.eclipse.emf.cdo.session;

import org.eclipse.emf.cdo.transaction.CDOTransaction;
import org.eclipse.emf.cdo.view.CDOView;
import org.eclipse.emf.ecore.resource.ResourceSet;

public interface CDOSession {
  CDOView openView(ResourceSet resourceSet);

  CDOTransaction openTransaction(ResourceSet resourceSet);}
