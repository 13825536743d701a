/*
 * Starts the runtime, installs the providers that the workbench's extension points would hand
 * over, writes a three-file Model project, exports it to a repository named by the default
 * preferences and connects a collaborative session to its aird. Providers go in before any model
 * is made. Files are saved before the importer reads the project. The connection reuses the
 * transaction that the export wrote to.
 */
package example;

import com.galtador.mde.cdo.emf.transaction.Activator;
import com.galtador.mde.cdo.emf.transaction.MelodyCDOImporter;
import com.galtador.mde.cdo.emf.transaction.MelodyTeamEditingDomainFactory;
import com.galtador.mde.cdo.emf.transaction.SemanticEditingDomainProviders;
import com.galtador.mde.cdo.emf.transaction.internal.change.CDOResourceHelper;
import com.galtador.mde.cdo.emf.transaction.internal.project.MelodyRemoteProjectConnectionHelper;
import com.galtador.mde.cdo.emf.transaction.sirius.MelodyTeamSessionFactory;

import fr.brarivan.dsl.viewpoint.collab.api.CDORepositoryManager;
import fr.brarivan.dsl.viewpoint.collab.api.preferences.CDOSiriusPreferenceKeys;
import fr.brarivan.dsl.viewpoint.collab.api.remotesession.CollaborativeSession;
import fr.brarivan.dsl.viewpoint.collab.api.util.RemoteProjectConnectionHelper;
import fr.brarivan.dsl.viewpoint.collab.model.cdoconfig.RepositoryConfig;

import java.util.Arrays;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.emf.cdo.transaction.CDOTransaction;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.internal.cdo.CDORepository;
import org.eclipse.sirius.business.api.resource.ResourceDescriptor;
import org.eclipse.sirius.common.tools.api.editing.EditingDomainFactoryService;
import org.eclipse.sirius.viewpoint.DAnalysis;
import org.eclipse.sirius.viewpoint.ViewpointPackage;
import org.polarsys.capella.core.data.capellamodeller.CapellamodellerPackage;
import org.polarsys.capella.core.model.handler.command.CapellaResourceHelper;
import org.polarsys.kitalpha.ad.metadata.MetadataPackage;

/**
 * Starts the runtime, does the workbench's part, exports a small model to an in-memory repository and connects to it.
 */
public class Main {
	public static void main(String[] args) throws Exception {
		workbench.Workbench.start();
		System.out.println("Bundle " + Activator.PLUGIN_ID + " state: " + Platform.getBundle(Activator.PLUGIN_ID).getState() + " (32 = ACTIVE)");
		// What the workbench's extension points hand over.
		org.polarsys.capella.common.platform.sirius.ted.SemanticEditingDomainFactory
				.setSemanticEditingDomainProviders(new SemanticEditingDomainProviders());
		// Set before the project is built or imported, so the editing domains, Capella resource
		// checks and sessions created further down run with these providers in place.
		EditingDomainFactoryService.INSTANCE.setEditingDomainFactory(new MelodyTeamEditingDomainFactory());
		CapellaResourceHelper.addHelper(new CDOResourceHelper());
		RemoteProjectConnectionHelper.setSessionFactory(new MelodyTeamSessionFactory());

		// The repository that the default preferences name.
		IEclipsePreferences preferences = DefaultScope.INSTANCE.getNode("fr.brarivan.dsl.viewpoint.collab");
		// Keys absent from the default scope give a null location or name and port 0. Only the
		// name reaches the repository below, while location and port go into the
		// CDORepositoryManager given to the connection helper.
		RepositoryConfig config = RepositoryConfig.create(
				preferences.get(CDOSiriusPreferenceKeys.PREF_DEFAULT_REPOSITORY_LOCATION.name(), null),
				preferences.getInt(CDOSiriusPreferenceKeys.PREF_DEFAULT_REPOSITORY_PORT.name(), 0),
				preferences.get(CDOSiriusPreferenceKeys.PREF_DEFAULT_REPOSITORY_NAME.name(), null));
		CDORepository repository = new CDORepository(config.getRepositoryName());

		// IProject.create throws when the workspace already holds a project named Model, so this
		// run expects a workspace without one.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("Model");
		project.create(null);
		project.open(null);
		ResourceSet resourceSet = new ResourceSetImpl();
		CapellamodellerPackage capella = CapellamodellerPackage.eINSTANCE;
		EObject model = EcoreUtil.create(capella.project);
		model.eSet(capella.project.getEStructuralFeature("id"), "model-1");
		model.eSet(capella.project.getEStructuralFeature("name"), "Model");
		DAnalysis analysis = (DAnalysis) EcoreUtil.create(ViewpointPackage.Literals.DANALYSIS);
		// The analysis names Model.capella, relative to its own file, as its semantic resource and
		// lists the model among its models, which ties the aird to the capella file written beside
		// it.
		analysis.getSemanticResources().add(new ResourceDescriptor(URI.createURI("Model.capella")));
		analysis.getModels().add(model);
		for (EObject root : Arrays.asList(model, analysis, EcoreUtil.create(MetadataPackage.eINSTANCE.metadata))) {
			// Roots are told apart by identity: the model goes to Model.capella, the analysis to
			// Model.aird, and the remaining metadata root to Model.afm.
			String extension = root == model ? "capella" : root == analysis ? "aird" : "afm";
			Resource resource = resourceSet.createResource(URI.createPlatformResourceURI("Model/Model." + extension, true));
			resource.getContents().add(root);
		}
		// Saving only after all three roots sit in resources of one set lets the analysis's
		// reference to the model be written as a link into Model.capella.
		for (Resource resource : resourceSet.getResources()) {
			resource.save(null);
		}

		CDOTransaction transaction = repository.openSession().openTransaction(new ResourceSetImpl());
		// Passing false asks for a plain export; ExportTest shows such an export is cancelled when
		// the project is already on the server.
		new MelodyCDOImporter(transaction).importProject(project, false);
		System.out.println("Exported to " + config.getRepositoryName() + ": " + repository.getPaths());

		// The helper gets the aird's repository path, the transaction holding the export and a
		// manager built from the full configuration; preConnectChecks runs before
		// connectToRemoteProject.
		MelodyRemoteProjectConnectionHelper helper = new MelodyRemoteProjectConnectionHelper("Connected",
				new CDORepositoryManager(config), "/Model/Model.aird", transaction, new NullProgressMonitor());
		helper.preConnectChecks();
		CollaborativeSession session = helper.connectToRemoteProject();
		// iterator().next() throws NoSuchElementException if the session has no semantic resource.
		System.out.println("Connected " + session + " to " + session.getSemanticResources().iterator().next().getURI());
		// System.exit ends the VM even while threads started by the runtime are still running.
		System.exit(0);
	}
}
