// Stand-in for Capella (host program): the sessions' editing domains are semantic ones.
package org.polarsys.capella.common.platform.sirius.ted;

import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.sirius.common.tools.api.editing.IEditingDomainFactory;

public class SiriusEditingDomainProvider implements IEditingDomainFactory {
  @Override
  public TransactionalEditingDomain createEditingDomain() {
    return new SemanticEditingDomainFactory().createEditingDomain();
  }

  @Override
  public TransactionalEditingDomain createEditingDomain(ResourceSet rset) {
    return new SemanticEditingDomainFactory().createEditingDomain(rset);
  }

  @Override
  public TransactionalEditingDomain getEditingDomain(ResourceSet rset) {
    return TransactionUtil.getEditingDomain(rset);
  }
}
