// Stand-in for Capella (host program): builds the semantic editing domain from the
// providers that the host hands in; a provider answering null leaves this factory's default.
package org.polarsys.capella.common.platform.sirius.ted;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.transaction.TransactionalCommandStack;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.impl.InternalTransactionalEditingDomain;
import org.eclipse.emf.transaction.impl.TransactionChangeRecorder;
import org.eclipse.emf.transaction.impl.TransactionalCommandStackImpl;
import org.eclipse.emf.transaction.impl.TransactionalEditingDomainImpl;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.sirius.common.tools.api.util.SiriusCrossReferenceAdapter;

public class SemanticEditingDomainFactory {
  private static ISemanticEditingDomainProviders providers;

  /** The host hands in the providers of the semantic editing domains. */
  public static void setSemanticEditingDomainProviders(ISemanticEditingDomainProviders given) {
    providers = given;
  }

  public TransactionalEditingDomain createEditingDomain() {
    return doCreateEditingDomain(new TransactionalCommandStackImpl());
  }

  public TransactionalEditingDomain createEditingDomain(ResourceSet resourceSet) {
    return new SemanticEditingDomain(getSemanticEditingDomainProviders().getAdapterFactoryProvider().getAdapterFactory(),
        new TransactionalCommandStackImpl(), resourceSet);
  }

  protected TransactionalEditingDomain doCreateEditingDomain(TransactionalCommandStack stack) {
    return new SemanticEditingDomain(getSemanticEditingDomainProviders().getAdapterFactoryProvider().getAdapterFactory(), stack,
        new SemanticResourceSet());
  }

  /** The providers handed in, with this factory's adapter factory where they give none. */
  protected ISemanticEditingDomainProviders getSemanticEditingDomainProviders() {
    ISemanticEditingDomainProviders given = providers;
    return new ISemanticEditingDomainProviders() {
      @Override
      public ICrossReferencerProvider getCrossReferencerProvider() {
        return given.getCrossReferencerProvider();
      }

      @Override
      public IReadOnlyDelegationHandler getReadOnlyDelegationHandler() {
        return given.getReadOnlyDelegationHandler();
      }

      @Override
      public IAdapterFactoryProvider getAdapterFactoryProvider() {
        IAdapterFactoryProvider provider = given.getAdapterFactoryProvider();
        return provider != null ? provider : () -> new ComposedAdapterFactory(ComposedAdapterFactory.Descriptor.Registry.INSTANCE);
      }

      @Override
      public ITransactionChangeRecorderProvider getTransactionChangeRecorderProvider() {
        return given.getTransactionChangeRecorderProvider();
      }

      @Override
      public Resource.Factory.Registry getResourceFactoryRegistry(Resource.Factory.Registry registry) {
        return given.getResourceFactoryRegistry(registry);
      }
    };
  }

  public interface ISemanticEditingDomainProviders {
    ICrossReferencerProvider getCrossReferencerProvider();

    IReadOnlyDelegationHandler getReadOnlyDelegationHandler();

    IAdapterFactoryProvider getAdapterFactoryProvider();

    ITransactionChangeRecorderProvider getTransactionChangeRecorderProvider();

    Resource.Factory.Registry getResourceFactoryRegistry(Resource.Factory.Registry resourceFactoryRegistry);
  }

  public interface ICrossReferencerProvider {
    SiriusCrossReferenceAdapter getCrossReferencer(EditingDomain editingDomain);
  }

  public interface IReadOnlyDelegationHandler {
  }

  public interface IAdapterFactoryProvider {
    AdapterFactory getAdapterFactory();
  }

  public interface ITransactionChangeRecorderProvider {
    TransactionChangeRecorder getTransactionChangeRecorder(InternalTransactionalEditingDomain domain, ResourceSet resourceSet);
  }

  /** A resource set whose adapters, the domain's cross referencer first, are registered by the domain. */
  public static class SemanticResourceSet extends ResourceSetImpl {
    private boolean forceResourceLoading;

    public void registerAdapters() {
      TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(this);
      if (domain instanceof SemanticEditingDomain) {
        eAdapters().add(((SemanticEditingDomain) domain).getCrossReferencer());
      }
    }

    public boolean isForceResourceLoading() {
      return forceResourceLoading;
    }

    public void setForceResourceLoading(boolean value) {
      forceResourceLoading = value;
    }

    /** While loading is forced, a resource asked for without loading is loaded all the same. */
    @Override
    public Resource getResource(URI uri, boolean loadOnDemand) {
      return super.getResource(uri, loadOnDemand || forceResourceLoading);
    }
  }

  public static class SemanticEditingDomain extends TransactionalEditingDomainImpl {
    private final SiriusCrossReferenceAdapter crossReferencer;

    public SemanticEditingDomain(AdapterFactory adapterFactory, TransactionalCommandStack stack, ResourceSet resourceSet) {
      super(adapterFactory, stack, resourceSet);
      ISemanticEditingDomainProviders given = new SemanticEditingDomainFactory().getSemanticEditingDomainProviders();
      given.getResourceFactoryRegistry(resourceSet.getResourceFactoryRegistry());
      crossReferencer = given.getCrossReferencerProvider().getCrossReferencer(this);
      if (resourceSet instanceof SemanticResourceSet) {
        ((SemanticResourceSet) resourceSet).registerAdapters();
      }
    }

    @Override
    protected TransactionChangeRecorder createChangeRecorder(ResourceSet resourceSet) {
      return new SemanticEditingDomainFactory().getSemanticEditingDomainProviders().getTransactionChangeRecorderProvider()
          .getTransactionChangeRecorder(this, resourceSet);
    }

    public SiriusCrossReferenceAdapter getCrossReferencer() {
      return crossReferencer;
    }
  }
}
