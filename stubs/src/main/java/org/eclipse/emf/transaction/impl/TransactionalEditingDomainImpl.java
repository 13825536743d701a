// Stand-in for EMF Transaction (see TransactionalEditingDomain).
package org.eclipse.emf.transaction.impl;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.transaction.TransactionalCommandStack;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

/**
 * A stub domain found from its resource set through the Link adapter; its change recorder records
 * only while a TransactionalCommandStackImpl runs a command, whereas EMF Transaction records
 * throughout each transaction.
 */
public class TransactionalEditingDomainImpl extends AdapterFactoryEditingDomain implements InternalTransactionalEditingDomain {
  private final TransactionChangeRecorder changeRecorder;

  /** Ties the domain to its resource set, where TransactionUtil finds it. */
  private final Link link = new Link(this);

  public static final class Link extends AdapterImpl {
    public final TransactionalEditingDomain domain;

    Link(TransactionalEditingDomain domain) {
      this.domain = domain;
    }
  }

  public TransactionalEditingDomainImpl(AdapterFactory adapterFactory, TransactionalCommandStack stack, ResourceSet resourceSet) {
    super(adapterFactory, stack, resourceSet);
    resourceSet.eAdapters().add(link);
    changeRecorder = createChangeRecorder(resourceSet);
    if (stack instanceof TransactionalCommandStackImpl) {
      ((TransactionalCommandStackImpl) stack).setEditingDomain(this);
    }
  }

  protected TransactionChangeRecorder createChangeRecorder(ResourceSet resourceSet) {
    return new TransactionChangeRecorder(this, resourceSet);
  }

  @Override
  public TransactionChangeRecorder getChangeRecorder() {
    return changeRecorder;
  }

  @Override
  public void dispose() {
    changeRecorder.dispose();
    getResourceSet().eAdapters().remove(link);
  }

  public static class FactoryImpl implements TransactionalEditingDomain.Factory {
    @Override
    public TransactionalEditingDomain createEditingDomain() {
      return createEditingDomain(new ResourceSetImpl());
    }

    @Override
    public TransactionalEditingDomain createEditingDomain(ResourceSet rset) {
      return new TransactionalEditingDomainImpl(new ComposedAdapterFactory(ComposedAdapterFactory.Descriptor.Registry.INSTANCE),
          new TransactionalCommandStackImpl(), rset);
    }

    @Override
    public TransactionalEditingDomain getEditingDomain(ResourceSet rset) {
      return TransactionUtil.getEditingDomain(rset);
    }
  }
}
