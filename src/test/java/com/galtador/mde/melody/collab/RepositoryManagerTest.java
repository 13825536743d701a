/*
 * Tests the shared MelodyCDORepositoryManager singleton in two areas. The first is a session's
 * life: registering its CDORepositoryManager, adding an InvalidationListener to its transaction,
 * pruning its resource set before opening, and logging each lifecycle notification. The second is
 * how it tells remote aird files and resources from local ones, by what the workspace file
 * declares.
 */
package com.galtador.mde.melody.collab;

import static org.junit.Assert.*;

import com.galtador.mde.cdo.emf.transaction.ExportTest;
import com.galtador.mde.cdo.emf.transaction.Host;
import com.galtador.mde.cdo.emf.transaction.internal.change.InvalidationListener;
import com.galtador.mde.cdo.emf.transaction.sirius.MelodyTeamSessionFactory;

import fr.brarivan.dsl.viewpoint.collab.api.CDORepositoryManager;
import fr.brarivan.dsl.viewpoint.collab.api.CDORepositoryManagerRegistry;
import fr.brarivan.dsl.viewpoint.collab.model.cdoconfig.RepositoryConfig;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.emf.cdo.transaction.CDOTransaction;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.internal.cdo.CDORepository;
import org.eclipse.sirius.business.api.resource.ResourceDescriptor;
import org.eclipse.sirius.business.api.session.Session;
import org.eclipse.sirius.viewpoint.DAnalysis;
import org.eclipse.sirius.viewpoint.ViewpointPackage;
import org.junit.Test;
import org.polarsys.capella.core.data.capellamodeller.CapellamodellerPackage;

public class RepositoryManagerTest {
	/**
	 * A singleton, so state left by one test stays visible to the other.
	 */
	private static final MelodyCDORepositoryManager MANAGER = MelodyCDORepositoryManager.getInstance();

	/**
	 * Creates the file with the given text. Eclipse's IFile.create fails when the file exists, so
	 * each name is used once.
	 */
	private static IFile file(IProject project, String name, String content) throws Exception {
		IFile file = project.getFile(name);
		file.create(new ByteArrayInputStream(content.getBytes()), true, null);
		return file;
	}

	@Test
	public void theSessionLifeCycle() throws Exception {
		CDORepository repository = new CDORepository("lifeCycle");
		CDOTransaction writer = repository.openSession().openTransaction(new ResourceSetImpl());
		// Both paths are committed, but only L.capella is later declared by the analysis, so
		// stale.capella tests the pruning.
		for (String path : new String[] { "/L/L.capella", "/L/stale.capella" }) {
			writer.getOrCreateResource(path).getContents().add(EcoreUtil.create(CapellamodellerPackage.eINSTANCE.project));
		}
		writer.commit();
		ExportTest.model("Life", null, "Life.aird");
		Session session = new MelodyTeamSessionFactory().createSession(URI.createPlatformResourceURI("Life/Life.aird", true), null);
		// Called before any CDORepositoryManager is registered for the session, and must not throw
		// there.
		MANAGER.updateSession(session);

		CDORepositoryManager repositoryManager = new CDORepositoryManager(RepositoryConfig.create("localhost", 2036, "lifeCycle"));
		CDORepositoryManagerRegistry.register(session, repositoryManager);
		MANAGER.updateSession(session);
		CDOTransaction transaction = repositoryManager.getOrCreateTransaction(session);
		MANAGER.updateTransaction(transaction);
		// Exactly one listener is expected after the register, update and transaction steps, not
		// one for each step.
		assertEquals(1, Arrays.stream(transaction.getListeners()).filter(InvalidationListener.class::isInstance).count());
		try {
			// A transaction that belongs to no registered session must be rejected.
			MANAGER.updateTransaction(repository.openSession().openTransaction(new ResourceSetImpl()));
			fail();
		} catch (IllegalStateException expected) {
		}

		ResourceSet set = session.getSessionResource().getResourceSet();
		((DAnalysis) EcoreUtil.getObjectByType(session.getSessionResource().getContents(), ViewpointPackage.Literals.DANALYSIS))
				.getSemanticResources().add(new ResourceDescriptor(URI.createURI("cdo://lifeCycle/L/L.capella")));
		Resource kept = transaction.getResource("/L/L.capella");
		Resource stale = transaction.getResource("/L/stale.capella");
		Resource local = set.createResource(URI.createURI("memory:/local.capella"));
		// Expected to keep the session resource, the declared remote resource and the local memory
		// resource, and to remove and unload the undeclared remote one.
		List<String> logged = Host.logged(() -> MANAGER.preOpenSession(session));
		assertTrue(set.getResources().containsAll(List.of(session.getSessionResource(), kept, local)));
		assertFalse(set.getResources().contains(stale) || stale.isLoaded());
		assertTrue(logged.get(0).contains("SESSION OPENING:"));
		// Each of the six notifications is expected to log exactly one message with the prefix
		// checked below.
		logged = Host.logged(() -> {
			MANAGER.notifySessionOpening(session);
			MANAGER.notifySessionOpened(session);
			MANAGER.notifySessionConnecting();
			MANAGER.notifySessionConnected(session);
			MANAGER.notifySessionClosing(session);
			MANAGER.notifySessionClosed(session);
		});
		assertEquals(6, logged.stream().filter(message -> message.startsWith("com.galtador.mde.cdo.emf.transaction: Team for Capella -> SESSION")).count());
	}

	@Test
	public void remoteRepresentationsAreTheAirdFilesDeclaringTheRepositoryConfiguration() throws Exception {
		IProject project = ExportTest.model("Remote", null, "Local.aird");
		// A minimal XMI whose only mark is the CDOConfig namespace declaration.
		String remote = "<?xml version=\"1.0\"?><xmi:XMI xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:CDOConfig=\"urn:c\"/>";
		IFile remoteFile = file(project, "Remote.aird", remote);
		file(project, "Remote.airdfragment", remote);
		assertTrue(MANAGER.isRemoteAirdFile(remoteFile));
		assertFalse(MANAGER.isRemoteAirdFile(project.getFile("Local.aird")));
		// A file that cannot be parsed as XML counts as local, as does null.
		assertFalse(MANAGER.isRemoteAirdFile(file(project, "Unreadable.aird", "no xml")));
		assertFalse(MANAGER.isRemoteAirdFile(null));

		ResourceSet set = new ResourceSetImpl();
		assertTrue(MANAGER.isRemoteResource(set.createResource(URI.createPlatformResourceURI("Remote/Remote.aird", true))));
		assertFalse(MANAGER.isRemoteResource(set.createResource(URI.createPlatformResourceURI("Remote/Local.aird", true))));
		// The .airdfragment file holds the same remote declaration, yet holding a DAnalysis, the
		// resource is expected not to count as remote.
		Resource fragment = set.createResource(URI.createPlatformResourceURI("Remote/Remote.airdfragment", true));
		fragment.getContents().add(EcoreUtil.create(ViewpointPackage.Literals.DANALYSIS));
		assertFalse(MANAGER.isRemoteResource(fragment));
	}
}
