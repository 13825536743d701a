// Stand-in for EMF Transaction (the served 2007 build does not run on this platform): an editing
// domain whose command stack records the changes of each command.
package org.eclipse.emf.transaction;

import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.impl.TransactionalEditingDomainImpl;

public interface TransactionalEditingDomain extends EditingDomain {
  void dispose();

  interface Factory {
    Factory INSTANCE = new TransactionalEditingDomainImpl.FactoryImpl();

    TransactionalEditingDomain createEditingDomain();

    TransactionalEditingDomain createEditingDomain(ResourceSet rset);

    TransactionalEditingDomain getEditingDomain(ResourceSet rset);
  }
}
