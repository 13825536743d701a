/*
 * Creates Sirius and Kitalpha viewpoint descriptions in a temporary directory and registers them,
 * then tests how MelodyRemoteProjectConnectionHelper turns them into capabilities, checks a client
 * against the capabilities stored in a repository, and connects local projects to exported remote
 * ones. The static block runs before any test, so every test sees the viewpoints "Diagrams" and
 * "Extra" and the Kitalpha viewpoint "vp.core", which uses Diagrams. The exported helper builds
 * the remote side: a workspace project with its .aird and fragment, imported into a named
 * CDORepository, whose transaction the tests then query or change. After a connection, the tests
 * check the log lines, the project natures, the usage events and the listeners installed on the
 * connected transaction.
 */
package com.galtador.mde.cdo.emf.transaction.internal.project;

import static org.junit.Assert.*;

import com.galtador.mde.capella.team.addons.control.model.addonsControl.Capability;
import com.galtador.mde.capella.team.addons.control.model.result.ClientCapabilitiesControlFailureException;
import com.galtador.mde.capella.team.addons.control.model.util.CapabilitiesController;
import com.galtador.mde.cdo.emf.transaction.ExportTest;
import com.galtador.mde.cdo.emf.transaction.Host;
import com.galtador.mde.cdo.emf.transaction.MelodyCDOImporter;
import com.galtador.mde.cdo.emf.transaction.internal.change.InvalidationListener;
import com.galtador.mde.cdo.emf.transaction.internal.lock.SpecificObjectsLocker;
import com.galtador.mde.cdo.emf.transaction.sirius.MelodyTeamSessionFactory;

import fr.brarivan.dsl.viewpoint.collab.api.CDORepositoryManager;
import fr.brarivan.dsl.viewpoint.collab.api.CDORepositoryManagerRegistry;
import fr.brarivan.dsl.viewpoint.collab.api.remotesession.CollaborativeSession;
import fr.brarivan.dsl.viewpoint.collab.internal.lock.ChangeFilter;
import fr.brarivan.dsl.viewpoint.collab.model.cdoconfig.RepositoryConfig;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.cdo.transaction.CDOTransaction;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.internal.cdo.CDORepository;
import org.eclipse.sirius.business.api.componentization.ViewpointRegistry;
import org.eclipse.sirius.business.api.resource.ResourceDescriptor;
import org.eclipse.sirius.business.api.session.Session;
import org.eclipse.sirius.viewpoint.DAnalysis;
import org.eclipse.sirius.viewpoint.ViewpointPackage;
import org.eclipse.sirius.viewpoint.description.DescriptionPackage;
import org.eclipse.sirius.viewpoint.description.Viewpoint;
import org.junit.Test;
import org.polarsys.capella.common.platform.sirius.ted.SemanticEditingDomainFactory.SemanticResourceSet;
import org.polarsys.capella.common.tools.report.appenders.usage.UsageMonitoringLogger;
import org.polarsys.capella.core.data.capellamodeller.CapellamodellerPackage;
import org.polarsys.kitalpha.ad.metadata.MetadataPackage;
import org.polarsys.kitalpha.ad.services.manager.ViewpointManager;

/**
 * Needed for the cast of the eGet result to List<EObject> in the metadata check.
 */
@SuppressWarnings("unchecked")
public class ConnectTest {
	/**
	 * The EClasses of this package (library, project) give the root class of the exported models.
	 */
	private static final CapellamodellerPackage CAPELLA = CapellamodellerPackage.eINSTANCE;

	/**
	 * The trailing slash matters: the static block maps this prefix in URIConverter.URI_MAP, and
	 * EMF only maps prefixes through keys that end in "/".
	 */
	private static final String PLUGIN = "platform:/plugin/workbench.stubs/";

	static {
		// The viewpoints that the installed bundle workbench.stubs defines: two Sirius ones, and a Kitalpha one using the first.
		try {
			// Every URI under PLUGIN now resolves into the new temporary directory, so the saves
			// below write real files and later loads read them back.
			URIConverter.URI_MAP.put(URI.createURI(PLUGIN), URI.createFileURI(Files.createTempDirectory("viewpoints") + "/"));
			// One resource set holds all the saved descriptions, so the Kitalpha viewpoint can
			// reference the Diagrams viewpoint object that is already loaded in it.
			ResourceSet set = new ResourceSetImpl();
			DescriptionPackage sirius = DescriptionPackage.eINSTANCE;
			for (String name : new String[] { "Diagrams", "Extra" }) {
				// Group has no typed accessor here, so its EClass is looked up by name and cast.
				EObject group = EcoreUtil.create((EClass) sirius.getEClassifier("Group"));
				EObject viewpoint = EcoreUtil.create(sirius.getViewpoint());
				set(viewpoint, "name", name);
				set(viewpoint, "modelFileExtension", "capella");
				set(group, "ownedViewpoints", List.of(viewpoint));
				// The file is saved before registering because registerFromPlugin loads it through
				// its platform:/plugin path, which the URI map sends to the temporary directory.
				save(set, name + ".odesign", group);
				ViewpointRegistry.getInstance().registerFromPlugin("workbench.stubs/" + name + ".odesign");
			}
			// The Kitalpha ViewpointPackage is fully qualified because the Sirius ViewpointPackage
			// is imported.
			EObject core = EcoreUtil.create(org.polarsys.kitalpha.ad.viewpoint.coredomain.viewpoint.model.ViewpointPackage.eINSTANCE.viewpoint);
			set(core, "id", "vp.core");
			set(core, "name", "Core");
			set(core, "version", org.osgi.framework.Version.parseVersion("1.2.3.qualifier"));
			set(core, "representations", List.of(set.getEObject(URI.createURI(PLUGIN + "Diagrams.odesign#Diagrams"), true)));
			// core.vp stores the reference to Diagrams as a URI into Diagrams.odesign, which is
			// why that file was saved first.
			save(set, "core.vp", core);
			// Adding vp.core here is what lets computeAvailableKitalphaViewpointVersions report it
			// as {vp.core=1.2.3.qualifier}.
			ViewpointManager.addAvailableViewpoint(new org.polarsys.kitalpha.resourcereuse.model.Resource("vp.core", "workbench.stubs", "core.vp"));
		} catch (Exception e) {
			// Rethrown unchecked, which makes class initialization fail, so no test in the class
			// runs without the viewpoints.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Sets a feature by name. For a many-valued feature such as ownedViewpoints, EMF's eSet
	 * replaces the list contents with the given list.
	 */
	private static void set(EObject object, String feature, Object value) {
		object.eSet(object.eClass().getEStructuralFeature(feature), value);
	}

	/**
	 * The resource is created under PLUGIN, so the save lands in the mapped temporary directory.
	 */
	private static void save(ResourceSet set, String file, EObject root) throws Exception {
		Resource resource = set.createResource(URI.createURI(PLUGIN + file));
		resource.getContents().add(root);
		resource.save(null);
	}

	/** Exports a model N (.capella, .aird, a fragment, the .afm when asked) to a new repository of the name. */
	private static CDOTransaction exported(String repository, String name, EClass modelClass, boolean afm) throws Exception {
		// When afm is false, the .capella name is passed again in place of the .afm, so the
		// project gets no .afm. The no-afm case in the connect test relies on this.
		IProject project = ExportTest.model(name, modelClass, name + ".capella", afm ? name + ".afm" : name + ".capella");
		ResourceSet set = new ResourceSetImpl();
		// The analyses below must point at the loaded model root itself, so it is read from the
		// project's .capella file first.
		EObject model = set.getResource(URI.createPlatformResourceURI(name + "/" + name + ".capella", true), true).getContents().get(0);
		for (String file : new String[] { name + ".aird", "fragment.airdfragment" }) {
			DAnalysis analysis = (DAnalysis) EcoreUtil.create(ViewpointPackage.Literals.DANALYSIS);
			analysis.getSemanticResources().add(new ResourceDescriptor(name + ".capella"));
			analysis.getModels().add(model);
			analysis.getSelectedViewpoints().add((Viewpoint) set.getEObject(URI.createURI(PLUGIN + "Diagrams.odesign#Diagrams"), true));
			Resource resource = set.createResource(URI.createPlatformResourceURI(name + "/" + file, true));
			resource.getContents().add(analysis);
			resource.save(null);
		}
		// The transaction gets its own resource set. It is returned so the caller can read and
		// change the repository, for example the capabilities resource.
		CDOTransaction transaction = new CDORepository(repository).openSession().openTransaction(new ResourceSetImpl());
		new MelodyCDOImporter(transaction).importProject(project, false);
		return transaction;
	}

	/**
	 * Connects local project "local" to the remote aird at path in the named repository on
	 * localhost port 2036. The monitor reports nothing.
	 */
	private static MelodyRemoteProjectConnectionHelper helper(String local, String repository, String path, CDOTransaction transaction) {
		return new MelodyRemoteProjectConnectionHelper(local, new CDORepositoryManager(RepositoryConfig.create("localhost", 2036, repository)),
				path, transaction, new NullProgressMonitor());
	}

	/**
	 * Eclipse's getDescription throws CoreException when the project does not exist or is closed,
	 * so this also fails if the connection did not create the project.
	 */
	private static List<String> natures(String project) throws CoreException {
		return Arrays.asList(ResourcesPlugin.getWorkspace().getRoot().getProject(project).getDescription().getNatureIds());
	}

	/**
	 * The qualifier survives in the version map but not in the capability name, "Core (1.2.3)".
	 * Extra belongs to no Kitalpha viewpoint, so it lands in the "other" capability.
	 */
	@Test
	public void theClientViewpointsGroupedPerKitalphaViewpoint() {
		assertEquals("{vp.core=1.2.3.qualifier}", MelodyRemoteProjectConnectionHelper.computeAvailableKitalphaViewpointVersions().toString());
		// Two, the Diagrams and Extra viewpoints that the static block registered.
		assertEquals(2, MelodyRemoteProjectConnectionHelper.computeAvailableSiriusViewpointVersions().size());
		List<Capability> capabilities = MelodyRemoteProjectConnectionHelper.computeGroupedKitalphaSiriusViewpointVersions();
		assertEquals("vp-core Core (1.2.3) vp.core 1.2.3 /workbench.stubs/Diagrams 1.0.0", describe(capabilities.get(0)));
		assertEquals("other Other Capabilities /workbench.stubs/Extra 1.0.0", describe(capabilities.get(1)));
	}

	/**
	 * For example, vp.core grouped with Diagrams gives "vp-core Core (1.2.3) vp.core 1.2.3
	 * /workbench.stubs/Diagrams 1.0.0": first the id and name, then each Kitalpha viewpoint, then
	 * each Sirius viewpoint.
	 */
	private static String describe(Capability capability) {
		StringBuilder text = new StringBuilder(capability.getId() + " " + capability.getName());
		capability.getKitalphaViewpoints().forEach(viewpoint -> text.append(" " + viewpoint.getId() + " " + viewpoint.getVersion()));
		capability.getSiriusViewpoints().forEach(viewpoint -> text.append(" " + viewpoint.getId() + " " + viewpoint.getVersion()));
		return text.toString();
	}

	/**
	 * One repository, "connect", serves the checks, the connection, the fragment connection and
	 * the usage events, so the order of the steps matters.
	 */
	@Test
	public void aProjectConnectsWhenTheClientHasTheRequiredCapabilities() throws Exception {
		CDOTransaction transaction = exported("connect", "C", CAPELLA.library, true);
		Resource required = transaction.getOrCreateResource(CapabilitiesController.CAPABILITIES_PATH);
		// The client's own capabilities are stored as the required ones, so the first
		// preConnectChecks passes.
		required.getContents().addAll(MelodyRemoteProjectConnectionHelper.computeGroupedKitalphaSiriusViewpointVersions());
		helper("C1", "connect", "/C/C.aird", transaction).preConnectChecks();
		Capability core = (Capability) required.getContents().get(0);
		// The first pass sets the required version to 1.3.0 against the client's 1.2.3. The null
		// pass changes the id to vp.absent, and the version stays 1.3.0. Both must fail.
		for (String mismatch : new String[] { "1.3.0", null }) {
			if (mismatch == null) {
				core.getKitalphaViewpoints().get(0).setId("vp.absent");
			} else {
				core.getKitalphaViewpoints().get(0).setVersion(mismatch);
			}
			try {
				helper("C1", "connect", "/C/C.aird", transaction).preConnectChecks();
				fail();
			} catch (ClientCapabilitiesControlFailureException expected) {
			}
		}
		// Cleared so the mismatched capability does not block the connections below.
		required.getContents().clear();
		try {
			// N is exported without an .afm into its own repository and must fail the checks with
			// IllegalArgumentException.
			helper("N1", "noAfm", "/N/N.aird", exported("noAfm", "N", CAPELLA.project, false)).preConnectChecks();
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			// An aird path that has no resource in the repository gives no afm URI but
			// IllegalArgumentException.
			helper("C1", "connect", "/C/none.aird", transaction).getRemoteAfmURI(transaction);
			fail();
		} catch (IllegalArgumentException expected) {
		}

		// A one-element array lets the lambda, which can only capture effectively final locals,
		// hand back the session.
		CollaborativeSession[] session = new CollaborativeSession[1];
		List<String> logged = Host.logged(() -> {
			try {
				session[0] = helper("C1", "connect", "/C/C.aird", transaction).connectToRemoteProject();
			} catch (CoreException e) {
				// Wrapped unchecked so that a connection failure surfaces from the logged run.
				throw new IllegalStateException(e);
			}
		});
		// The full list is the assertion message, so a failure shows what was logged.
		assertTrue(logged.toString(), logged.get(0).endsWith("SESSION CONNECTING") && logged.get(1).contains("SESSION CONNECTED:"));
		assertEquals("Diagrams", ((DAnalysis) session[0].getSessionResource().getContents().get(0)).getSelectedViewpoints().get(0).getName());
		// The library nature is expected because C was exported with a library as its root.
		assertTrue(natures("C1").containsAll(List.of("org.polarsys.capella.project.nature", "com.galtador.mde.teamforcapella.project.nature",
				"org.polarsys.capella.library.nature")));
		List<String> events = UsageMonitoringLogger.getInstance().getEvents();
		// The connection is expected to add two usage events, first with outcome NONE, then OK.
		assertEquals(List.of("Connect to remote project | C1.aird | NONE | TCP", "Connect to remote project | C1.aird | OK | TCP"),
				events.subList(events.size() - 2, events.size()));
		CDOTransaction connected = CDORepositoryManagerRegistry.getRepositoryManager(session[0]).getOrCreateTransaction(session[0]);
		assertTrue(ChangeFilter.getChangeFilterFromTransaction(connected).isFiltered(session[0].getSessionResource()));
		assertEquals(1, Arrays.stream(connected.getListeners()).filter(InvalidationListener.class::isInstance).count());
		assertTrue(Arrays.stream(connected.getTransactionHandlers()).anyMatch(SpecificObjectsLocker.class::isInstance));
		// Resource loading on the connected resource set must not be forced.
		assertTrue(!((SemanticResourceSet) connected.getResourceSet()).isForceResourceLoading());
		// getResource with loadOnDemand false finds only a C1.afm the connection already loaded.
		// Without it, the test fails on null.
		EObject localMetadata = connected.getResourceSet().getResource(URI.createPlatformResourceURI("C1/C1.afm", true), false).getContents().get(0);
		// The local metadata must reference the remote C.afm in the "connect" repository.
		assertEquals("cdo://connect/C/C.afm", ((List<EObject>) localMetadata.eGet(MetadataPackage.eINSTANCE.referencedMetadata)).get(0).eResource().getURI().toString());

		// Connects only the listed remote fragment into the new local project F1.
		CollaborativeSession fragments = new MelodyRemoteFragmentConnectionHelper("F1", new CDORepositoryManager(RepositoryConfig.create("localhost", 2036, "connect")),
				"/C/C.aird", transaction, List.of(new Path("/C/fragment.airdfragment")), new NullProgressMonitor()).connectToRemoteProject();
		DAnalysis local = (DAnalysis) fragments.getSessionResource().getContents().get(0);
		assertEquals(new ResourceDescriptor("cdo://connect/C/C.capella"), local.getSemanticResources().get(0));

		try {
			// No repository is named "nowhere", so the connection must fail with CoreException,
			// and the last usage event read from events is expected to end in NONE.
			helper("C2", "nowhere", "/C/C.aird", transaction).connectToRemoteProject();
			fail();
		} catch (CoreException expected) {
			assertTrue(events.get(events.size() - 1).endsWith("| NONE | TCP"));
		}
	}

	/**
	 * Two factory calls on the same aird: the first creates the session and its .afm, and the
	 * second loads them.
	 */
	@Test
	public void sessionsHaveTheirMetadataAndDerivedResources() throws Exception {
		ExportTest.model("S", null);
		URI uri = URI.createPlatformResourceURI("S/S.aird", true);
		Session created = new MelodyTeamSessionFactory().createSession(uri, null);
		assertTrue(ResourcesPlugin.getWorkspace().getRoot().getFile(new Path("/S/S.afm")).exists());
		assertEquals(2, created.getAllSessionResources().size());
		Session loaded = new MelodyTeamSessionFactory().createSession(uri, null);
		ResourceSet set = loaded.getSessionResource().getResourceSet();
		assertTrue(set.getResource(uri.trimFileExtension().appendFileExtension("afm"), false).isLoaded());
		// Created after the session was loaded, yet a .capellafragment resource in its set is
		// expected among the semantic resources.
		Resource fragment = set.createResource(URI.createURI("memory:/S.capellafragment"));
		assertTrue(loaded.getSemanticResources().contains(fragment));
	}
}
