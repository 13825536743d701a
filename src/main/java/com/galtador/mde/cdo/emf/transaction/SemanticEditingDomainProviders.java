/*
 * Supplies the parts SemanticEditingDomainFactory uses to build a semantic editing domain over
 * CDO: a CDO cross-referencer provider, a change recorder provider and a resource factory
 * registry. The registry's cdo protocol is mapped to MelodyCDOResourceFactoryImpl. The recorder
 * provider reads the resource set's load options. A set whose NoRecord option is true gets a
 * recorder that never attaches to a target and so records nothing, while any other set gets a
 * normal CDO transaction recorder.
 */
package com.galtador.mde.cdo.emf.transaction;

import com.galtador.mde.cdo.emf.transaction.internal.change.CDOCrossReferencerProvider;

import fr.brarivan.dsl.viewpoint.collab.api.editingdomain.CDOTransactionChangeRecorder;

import java.util.Map;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.transaction.impl.InternalTransactionalEditingDomain;
import org.eclipse.emf.transaction.impl.TransactionChangeRecorder;
import org.polarsys.capella.common.platform.sirius.ted.SemanticEditingDomainFactory;

public class SemanticEditingDomainProviders implements SemanticEditingDomainFactory.ISemanticEditingDomainProviders {

		public static final String OPTION_NO_CHANGE_RECORD = "NoRecord";

		public SemanticEditingDomainFactory.ICrossReferencerProvider getCrossReferencerProvider() {
			// A new provider is created on each call.
			return new CDOCrossReferencerProvider();
		}

		public SemanticEditingDomainFactory.IReadOnlyDelegationHandler getReadOnlyDelegationHandler() {
			return null;
		}

		@Override
		public SemanticEditingDomainFactory.IAdapterFactoryProvider getAdapterFactoryProvider() {
			return null;
		}

		public SemanticEditingDomainFactory.ITransactionChangeRecorderProvider getTransactionChangeRecorderProvider() {
			return new SemanticEditingDomainFactory.ITransactionChangeRecorderProvider() {
				@Override
				public TransactionChangeRecorder getTransactionChangeRecorder(InternalTransactionalEditingDomain internalTransactionalEditingDomain,
						ResourceSet resourceSet) {
					final TransactionChangeRecorder rc;
					if (mustHaveChangeRecorder(resourceSet)) {
						rc = new CDOTransactionChangeRecorder(internalTransactionalEditingDomain, resourceSet);
					} else {
						rc = new CDOTransactionChangeRecorder(internalTransactionalEditingDomain, resourceSet) {
							/*
							 * Never attach the recorder to a target, so no changes are recorded
							 */

							@Override
							public void setTarget(Notifier newTarget) {
							}
						};
					}
					return rc;
				}
			};
		}

		public Resource.Factory.Registry getResourceFactoryRegistry(Resource.Factory.Registry resourceFactoryRegistry) {
			/* Override the protocol of the default ResourceFactoryRegistry with MelodyCDOResourceFactoryImpl */
			final Map<String, Object> protocolToFactoryMap = resourceFactoryRegistry.getProtocolToFactoryMap();
			// The given registry is changed in place rather than copied, and is then returned.
			protocolToFactoryMap.remove("cdo");
			protocolToFactoryMap.put("cdo", new MelodyCDOResourceFactoryImpl());
			
			return resourceFactoryRegistry;
		}
		
		protected boolean mustHaveChangeRecorder(ResourceSet resourceSet) {
			// Recording stays on unless the option is present and true: an absent option or FALSE
			// gives true, and TRUE gives false. A non-Boolean value throws ClassCastException, and
			// a null value throws NullPointerException on unboxing.
			return !resourceSet.getLoadOptions().containsKey(OPTION_NO_CHANGE_RECORD)
					|| !(Boolean) resourceSet.getLoadOptions().get(OPTION_NO_CHANGE_RECORD);
		}
	}
