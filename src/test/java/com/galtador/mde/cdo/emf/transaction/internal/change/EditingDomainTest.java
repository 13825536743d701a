/*
 * Tests editing domains from MelodyTeamEditingDomainFactory. recorded executes a rename through
 * ExecutionManager and undoes it, so it reports whether the domain records changes;
 * crossReferencer and refers read the domain's CDO cross-reference adapter. The tests cover the
 * NoRecord load option and the domain without a change recorder. They also cover how the adapter
 * follows containment moves, closed transactions and invalid objects across CDO resources, and how
 * remote deletions seen by InvalidationListener clear ModelCache and the adapter, except while the
 * session is closing.
 */
package com.galtador.mde.cdo.emf.transaction.internal.change;

import static org.junit.Assert.*;

import com.galtador.mde.cdo.emf.transaction.Host;
import com.galtador.mde.cdo.emf.transaction.MelodyCDOResourceFactoryImpl;
import com.galtador.mde.cdo.emf.transaction.MelodyTeamEditingDomainFactory;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import org.eclipse.emf.cdo.CDOObject;
import org.eclipse.emf.cdo.common.revision.delta.CDOFeatureDelta;
import org.eclipse.emf.cdo.transaction.CDOTransaction;
import org.eclipse.emf.cdo.view.CDOView;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.internal.cdo.CDORepository;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.junit.Test;
import org.polarsys.capella.common.ef.ExecutionManager;
import org.polarsys.capella.common.ef.command.AbstractNonDirtyingCommand;
import org.polarsys.capella.common.helpers.cache.ModelCache;
import org.polarsys.capella.common.platform.sirius.ted.SemanticEditingDomainFactory.SemanticEditingDomain;
import org.polarsys.capella.common.platform.sirius.ted.SiriusSessionListener;
import org.polarsys.capella.core.data.capellamodeller.CapellamodellerPackage;
import org.polarsys.capella.core.model.handler.helpers.CrossReferencerHelper;

public class EditingDomainTest {
	private static final CapellamodellerPackage CAPELLA = CapellamodellerPackage.eINSTANCE;

	private static final EStructuralFeature NAME = CAPELLA.element.getEStructuralFeature("name");

	private static final EStructuralFeature OWNED = CAPELLA.element.getEStructuralFeature("ownedElements");

	private static final EStructuralFeature REFERENCED = CAPELLA.element.getEStructuralFeature("referencedElements");

	/** Whether undoing a renaming command gives the old name back, that is whether the command was recorded. */
	private static boolean recorded(TransactionalEditingDomain domain) {
		// A fresh element has no name, so a null name after undo can only come from undoing the
		// recorded rename.
		EObject element = Host.element(CAPELLA.project, null);
		// A memory: URI gives a resource named like a Capella file.
		domain.getResourceSet().createResource(URI.createURI("memory:/m.capella")).getContents().add(element);
		new ExecutionManager(domain).execute(new AbstractNonDirtyingCommand() {
			@Override
			public void run() {
				element.eSet(NAME, "renamed");
			}
		});
		domain.getCommandStack().undo();
		return element.eGet(NAME) == null;
	}

	private static CDOCrossReferencerProvider.CDOECrossReferenceAdapter crossReferencer(TransactionalEditingDomain domain) {
		// The casts throw ClassCastException unless the domain is a SemanticEditingDomain with a
		// CDO cross-reference adapter.
		return (CDOCrossReferencerProvider.CDOECrossReferenceAdapter) ((SemanticEditingDomain) domain).getCrossReferencer();
	}

	private static boolean refers(TransactionalEditingDomain domain, EObject from, EObject to) {
		// True when any non-navigable inverse reference of to has from as its source object.
		return crossReferencer(domain).getNonNavigableInverseReferences(to).stream().anyMatch(setting -> setting.getEObject() == from);
	}

	@Test
	public void domainsTakeTheirRecorderCrossReferencerAndCdoFactoryFromTheProviders() {
		MelodyTeamEditingDomainFactory factory = new MelodyTeamEditingDomainFactory();
		ResourceSetImpl set = new ResourceSetImpl();
		TransactionalEditingDomain domain = factory.createEditingDomain(set);
		// The factory remembers the domain for each resource set.
		assertSame(domain, factory.getEditingDomain(set));
		// The cdo protocol in the set's registry now maps to the Melody CDO factory.
		assertTrue(set.getResourceFactoryRegistry().getProtocolToFactoryMap().get("cdo") instanceof MelodyCDOResourceFactoryImpl);
		// With no NoRecord option, or with it set to false, changes are recorded; only TRUE turns
		// recording off.
		assertTrue(recorded(domain));
		ResourceSetImpl recordedSet = new ResourceSetImpl();
		recordedSet.getLoadOptions().put("NoRecord", Boolean.FALSE);
		assertTrue(recorded(factory.createEditingDomain(recordedSet)));
		ResourceSetImpl unrecorded = new ResourceSetImpl();
		unrecorded.getLoadOptions().put("NoRecord", Boolean.TRUE);
		assertFalse(recorded(factory.createEditingDomain(unrecorded)));

		// This domain sets NoRecord itself, is left out of its set's adapters and turns off
		// CrossReferencerHelper resolution. That is a global switch, which finally turns back on
		// for later tests.
		TransactionalEditingDomain withoutRecorder = factory.createEditingDomainWithoutChangeRecorder();
		try {
			assertEquals(Boolean.TRUE, withoutRecorder.getResourceSet().getLoadOptions().get("NoRecord"));
			TransactionalEditingDomain semantic = factory.createEditingDomain();
			assertTrue(semantic.getResourceSet().eAdapters().contains(crossReferencer(semantic)));
			assertFalse(withoutRecorder.getResourceSet().eAdapters().contains(crossReferencer(withoutRecorder)));
			assertFalse(CrossReferencerHelper.resolutionEnabled());
			assertFalse(recorded(withoutRecorder));
		} finally {
			CrossReferencerHelper.enableResolution(true);
		}
	}

	@Test
	public void theCrossReferencerFollowsCdoResourcesAndContainment() {
		// The transaction opens on the domain's own resource set, so its CDO resources fall under
		// the domain's adapter.
		TransactionalEditingDomain domain = new MelodyTeamEditingDomainFactory().createEditingDomain();
		CDOTransaction transaction = new CDORepository("crossReferences").openSession().openTransaction(domain.getResourceSet());
		EObject target = Host.element(CAPELLA.project, "target");
		EObject moved = Host.element(CAPELLA.project, "moved");
		EObject removed = Host.element(CAPELLA.project, "removed");
		EObject holder = Host.element(CAPELLA.project, "holder");
		for (EObject source : List.of(moved, removed)) {
			source.eSet(REFERENCED, List.of(target));
		}
		holder.eSet(OWNED, List.of(moved, removed));
		// target and holder, with moved and removed inside holder, go into P.capella; other goes
		// into a second resource, Q.capella.
		transaction.getOrCreateResource("/P/P.capella").getContents().addAll(List.of(target, holder));
		EObject other = Host.element(CAPELLA.project, "other");
		transaction.getOrCreateResource("/P/Q.capella").getContents().add(other);

		// Setting other's ownedElements moves moved out of holder into Q.capella, and the next
		// line takes removed out of the model.
		other.eSet(OWNED, List.of(moved));
		((List<?>) holder.eGet(OWNED)).remove(removed);
		// The moved element keeps its reference to target across resources, while the detached one
		// no longer counts.
		assertTrue(refers(domain, moved, target));
		assertFalse(refers(domain, removed, target));

		CDOCrossReferencerProvider.CDOECrossReferenceAdapter adapter = crossReferencer(domain);
		// eOpposite is not tracked, but referencedElements is.
		assertFalse(adapter.isIncluded(EcorePackage.Literals.EREFERENCE__EOPPOSITE));
		assertTrue(adapter.isIncluded((EReference) REFERENCED));
		// The adapter ignores a SET whose old and new values are equal and a REMOVE whose old
		// value is UNKNOWN_VALUE; it adapts to a REMOVE of a real object.
		assertFalse(adapter.shouldSelfAdapt(new ENotificationImpl((InternalEObject) target, Notification.SET, NAME, "same", "same")));
		assertFalse(adapter.shouldSelfAdapt(new ENotificationImpl((InternalEObject) target, Notification.REMOVE, REFERENCED, CDOFeatureDelta.UNKNOWN_VALUE, null)));
		assertTrue(adapter.shouldSelfAdapt(new ENotificationImpl((InternalEObject) target, Notification.REMOVE, REFERENCED, moved, null)));

		Resource resource = transaction.getResource("/P/Q.capella");
		transaction.close();
		// After the transaction closes, the adapter does not retain its resource. Taking the
		// resource out of the set still leaves moved's reference to target in place.
		assertFalse(adapter.retainResource(resource));
		domain.getResourceSet().getResources().remove(resource);
		assertTrue(refers(domain, moved, target));

		// Only removeInvalidCDOObjects drops moved's reference, which leaves target with no
		// inverse references at all.
		CDOCrossReferencerProvider.removeInvalidCDOObjects(domain, List.of((CDOObject) moved));
		assertFalse(refers(domain, moved, target));
		assertTrue(adapter.getNonNavigableInverseReferences(target).isEmpty());
	}

	@Test
	public void remoteDeletionsClearTheCacheAndLeaveNoTraceInTheCrossReferencer() {
		CDORepository repository = new CDORepository("invalidations");
		// The writer uses its own session and a plain resource set, so its commits reach the
		// domain's view only as remote changes.
		CDOTransaction writer = repository.openSession().openTransaction(new ResourceSetImpl());
		EObject target = Host.element(CAPELLA.project, "target");
		EObject deleted = Host.element(CAPELLA.project, "deleted");
		EObject kept = Host.element(CAPELLA.project, "kept");
		deleted.eSet(REFERENCED, List.of(target));
		kept.eSet(REFERENCED, List.of(target));
		writer.getOrCreateResource("/P/P.capella").getContents().addAll(List.of(target, deleted, kept));
		writer.commit();

		TransactionalEditingDomain domain = new MelodyTeamEditingDomainFactory().createEditingDomain();
		CDOView view = repository.openSession().openView(domain.getResourceSet());
		view.addListener(new InvalidationListener());
		EObject readTarget = view.getResource("/P/P.capella").getEObject("target");
		AtomicInteger computed = new AtomicInteger();
		// The query counts its runs; the first getCache runs it once.
		Function<String, Integer> query = name -> computed.incrementAndGet();
		ModelCache.getCache(query, "x");

		writer.getResource("/P/P.capella").getContents().remove(deleted);
		writer.commit();
		ModelCache.getCache(query, "x");
		// A second run shows that the remote deletion cleared the cache, and kept is then the only
		// source still referring to target.
		assertEquals(2, computed.get());
		assertEquals(1, crossReferencer(domain).getNonNavigableInverseReferences(readTarget).size());

		// While the domain's session is marked as closing, the removal of kept leaves the adapter
		// unchanged, still with one reference.
		SiriusSessionListener.setClosingSession(domain, true);
		writer.getResource("/P/P.capella").getContents().remove(kept);
		writer.commit();
		assertEquals(1, crossReferencer(domain).getNonNavigableInverseReferences(readTarget).size());
	}
}
