/*
 * Forwards standard editing domain creation and lookup to a SiriusEditingDomainProvider, and adds
 * a variant that builds a semantic editing domain without change recording. That variant
 * subclasses SemanticEditingDomainFactory with its own semantic resource set, which registers no
 * adapters. It puts the no-record flag into the set's load options, which
 * SemanticEditingDomainProviders reads when it chooses a change recorder. It also turns off
 * cross-reference resolution before returning the domain.
 */
package com.galtador.mde.cdo.emf.transaction;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.transaction.TransactionalCommandStack;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.sirius.common.tools.api.editing.IEditingDomainFactory;
import org.polarsys.capella.common.platform.sirius.ted.SemanticEditingDomainFactory;
import org.polarsys.capella.common.platform.sirius.ted.SiriusEditingDomainProvider;
import org.polarsys.capella.core.model.handler.helpers.CrossReferencerHelper;

public final class MelodyTeamEditingDomainFactory implements IEditingDomainFactory{

	private final IEditingDomainFactory _delegate;

	public MelodyTeamEditingDomainFactory() {
	    _delegate=new SiriusEditingDomainProvider();
    }

	public TransactionalEditingDomain createEditingDomain(ResourceSet rset) {
		return _delegate.createEditingDomain(rset);
	}

	public TransactionalEditingDomain getEditingDomain(ResourceSet rset) {
		return _delegate.getEditingDomain(rset);
	}

	@Deprecated
	public TransactionalEditingDomain createEditingDomain() {
		return _delegate.createEditingDomain();
	}

	public TransactionalEditingDomain createEditingDomainWithoutChangeRecorder() {
		SemanticEditingDomainFactory customSemanticEditingDomainFactory = new SemanticEditingDomainFactory() {
			// Each call to createEditingDomainWithoutChangeRecorder builds a new anonymous factory
			// and therefore a new resource set.
			final ResourceSetImpl resourceSet = new SemanticResourceSet() {
		    	// Skip adapter registration on this resource set
		    	@Override
		    	public void registerAdapters() {
		    		// NoOp
		    	}
		    };

			@Override
			protected TransactionalEditingDomain doCreateEditingDomain(TransactionalCommandStack stack) {
				// SemanticEditingDomainProviders.mustHaveChangeRecorder reads this entry and, when
				// it is TRUE, supplies a recorder that never attaches to a target.
				resourceSet.getLoadOptions().put(SemanticEditingDomainProviders.OPTION_NO_CHANGE_RECORD, Boolean.TRUE);

				final AdapterFactory adapterFactory = getSemanticEditingDomainProviders().getAdapterFactoryProvider().getAdapterFactory();

				final SemanticEditingDomain editingDomain = new SemanticEditingDomain(adapterFactory, stack,
						/* We need to specify the resource set */ resourceSet);
				// Resolution in CrossReferencerHelper is turned off as a side effect of creating
				// this domain.
				CrossReferencerHelper.enableResolution(false);
				return editingDomain;
			}
			};
			return customSemanticEditingDomainFactory.createEditingDomain();
	}

}
