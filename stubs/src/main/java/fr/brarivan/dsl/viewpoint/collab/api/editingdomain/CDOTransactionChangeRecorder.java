// Stand-in for the collab client framework (not served): the change recorder of editing domains
// on CDO resources.
package fr.brarivan.dsl.viewpoint.collab.api.editingdomain;

import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.transaction.impl.InternalTransactionalEditingDomain;
import org.eclipse.emf.transaction.impl.TransactionChangeRecorder;

public class CDOTransactionChangeRecorder extends TransactionChangeRecorder {
  public CDOTransactionChangeRecorder(InternalTransactionalEditingDomain domain, ResourceSet resourceSet) {
    super(domain, resourceSet);
  }
}
