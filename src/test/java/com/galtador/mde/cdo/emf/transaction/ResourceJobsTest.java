/*
 * Tests CDO resources in Capella repositories: which resource class each file extension gets, how
 * element fragments survive a commit, which URIs count as Capella resources, and that
 * SpecificObjectsLocker locks a capability when its scenarios change. The transaction helper
 * passes each resource set's factory registry to SemanticEditingDomainProviders before opening the
 * transaction on it.
 */
package com.galtador.mde.cdo.emf.transaction;

import static org.junit.Assert.*;

import com.galtador.mde.cdo.emf.transaction.internal.lock.SpecificObjectsLocker;

import fr.brarivan.dsl.viewpoint.collab.api.lock.CDOLockManager;
import fr.brarivan.dsl.viewpoint.collab.internal.remoteresource.CachedObjectCDOResourceImpl;

import java.util.List;

import org.eclipse.emf.cdo.CDOObject;
import org.eclipse.emf.cdo.eresource.CDOResource;
import org.eclipse.emf.cdo.eresource.impl.CDOResourceImpl;
import org.eclipse.emf.cdo.transaction.CDOTransaction;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.internal.cdo.CDORepository;
import org.junit.Test;
import org.polarsys.capella.core.data.capellamodeller.CapellamodellerPackage;
import org.polarsys.capella.core.data.interaction.InteractionPackage;
import org.polarsys.capella.core.model.handler.command.CapellaResourceHelper;

public class ResourceJobsTest {
	private static final CapellamodellerPackage CAPELLA = CapellamodellerPackage.eINSTANCE;

	private static CDOTransaction transaction(CDORepository repository) {
		ResourceSet set = new ResourceSetImpl();
		// Only the set's own registry is passed in, so whatever the providers install there
		// governs the resources this transaction creates.
		new SemanticEditingDomainProviders().getResourceFactoryRegistry(set.getResourceFactoryRegistry());
		return repository.openSession().openTransaction(set);
	}

	@Test
	public void eachCdoUriGetsTheResourceClassOfItsExtensionAndIsStored() {
		CDORepository repository = new CDORepository("resources");
		CDOTransaction transaction = transaction(repository);
		CDOResource capella = transaction.getOrCreateResource("/P/P.capella");
		assertTrue(capella instanceof MelodyCDOResourceImpl);
		// Extension matching ignores case, as Q.CAPELLA shows.
		assertTrue(transaction.getOrCreateResource("/P/Q.CAPELLA") instanceof MelodyCDOResourceImpl);
		// These three get exactly CachedObjectCDOResourceImpl, not a subclass, while an unknown
		// extension such as txt gets plain CDOResourceImpl.
		for (String extension : new String[] { "aird", "srm", "airdfragment" }) {
			assertEquals(CachedObjectCDOResourceImpl.class, transaction.getOrCreateResource("/P/P." + extension).getClass());
		}
		CDOResource afm = transaction.getOrCreateResource("/P/P.afm");
		assertTrue(afm instanceof CustomCDOResourceImpl);
		assertEquals(CDOResourceImpl.class, transaction.getOrCreateResource("/P/P.txt").getClass());

		EObject identified = Host.element(CAPELLA.project, "id-1");
		EObject anonymous = Host.element(CAPELLA.project, null);
		capella.getContents().addAll(List.of(identified, anonymous));
		// On an empty afm, the firstroot fragment resolves to null.
		assertNull(afm.getEObject("firstroot"));
		afm.getContents().add(Host.element(CAPELLA.project, "id-2"));
		transaction.commit();

		// A second transaction sees only what the commit stored.
		CDOTransaction reader = transaction(repository);
		CDOResource read = reader.getResource("/P/P.capella");
		// An element with an id has that id as its fragment.
		assertEquals("id-1", read.getURIFragment(read.getContents().get(0)));
		String anonymousFragment = read.getURIFragment(read.getContents().get(1));
		// An element without an id still gets a non-empty fragment, and it is the same in the
		// reader as in the writing transaction.
		assertNotEquals("", anonymousFragment);
		assertEquals(capella.getURIFragment(anonymous), anonymousFragment);
		assertSame(read.getContents().get(0), read.getEObject("id-1"));
		CDOResource readAfm = reader.getResource("/P/P.afm");
		// An afm's first root is reachable as firstroot and reports firstroot as its own fragment.
		assertSame(readAfm.getContents().get(0), readAfm.getEObject("firstroot"));
		assertEquals("firstroot", readAfm.getURIFragment(readAfm.getContents().get(0)));
	}

	@Test
	public void capellaFilesOfAnySchemeAreCapellaResources() {
		assertTrue(CapellaResourceHelper.isCapellaResource(URI.createURI("cdo://repoCapella/P/P.capella")));
		assertTrue(CapellaResourceHelper.isCapellaResource(URI.createURI("cdo://repoCapella/P/P.Capella")));
		assertFalse(CapellaResourceHelper.isCapellaResource(URI.createURI("cdo://repoCapella/P/P.aird")));
		// A path without an extension is not a Capella resource.
		assertFalse(CapellaResourceHelper.isCapellaResource(URI.createURI("cdo://repoCapella/P/P")));
	}

	@Test
	public void changingTheScenariosOfACapabilityLocksIt() {
		CDOTransaction transaction = transaction(new CDORepository("locks"));
		// Added before any of the changes below are made.
		transaction.addTransactionHandler(new SpecificObjectsLocker());
		CDOResource resource = transaction.getOrCreateResource("/P/P.capella");
		InteractionPackage interaction = InteractionPackage.eINSTANCE;
		CDOObject capability = (CDOObject) Host.element(interaction.abstractCapability, "capability");
		CDOObject renamed = (CDOObject) Host.element(interaction.abstractCapability, "renamed");
		resource.getContents().addAll(List.of(capability, renamed));
		renamed.eSet(CAPELLA.element.getEStructuralFeature("name"), "other");
		// A change of name alone leaves the capability unlocked.
		assertFalse(CDOLockManager.INSTANCE.isLocked(renamed));
		capability.eSet(interaction.getAbstractCapability_OwnedScenarios(), List.of(Host.element(interaction.scenario, "scenario")));
		// Setting ownedScenarios is the change that locks it.
		assertTrue(CDOLockManager.INSTANCE.isLocked(capability));
	}
}
