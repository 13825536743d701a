// Stand-in for EMF Transaction (see TransactionalEditingDomain): records the changes of the
// resource set while a command runs.
package org.eclipse.emf.transaction.impl;

import org.eclipse.emf.ecore.change.util.ChangeRecorder;
import org.eclipse.emf.ecore.resource.ResourceSet;

public class TransactionChangeRecorder extends ChangeRecorder {
  private final ResourceSet resourceSet;

  public TransactionChangeRecorder(InternalTransactionalEditingDomain domain, ResourceSet resourceSet) {
    this.resourceSet = resourceSet;
  }

  public ResourceSet getResourceSet() {
    return resourceSet;
  }
}
