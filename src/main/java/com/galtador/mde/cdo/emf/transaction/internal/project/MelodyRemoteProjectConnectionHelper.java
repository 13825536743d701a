/*
 * Connects a local Eclipse project to a model stored in a remote CDO repository, and checks
 * beforehand that the installed viewpoints match what the repository requires. checkMetadata,
 * reached through preConnectChecks, uses a throwaway resource set and CDO view to confirm that the
 * remote .afm sits next to the remote .aird and loads it. It then compares the locally installed
 * Kitalpha and Sirius viewpoint versions against the repository's capability rules.
 * connectToRemoteProject adds project natures, lets the superclass open the session, selects again
 * the Capella viewpoints the session already uses, and links the local .afm to the remote one,
 * between connecting and connected notifications. The static helpers gather viewpoint versions and
 * group Sirius viewpoints under their Kitalpha viewpoint as Capability objects.
 */
package com.galtador.mde.cdo.emf.transaction.internal.project;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.galtador.mde.capella.team.addons.control.model.addonsControl.AddonsControlFactory;
import com.galtador.mde.capella.team.addons.control.model.addonsControl.Capability;
import com.galtador.mde.capella.team.addons.control.model.result.ClientCapabilitiesControlFailureException;
import com.galtador.mde.capella.team.addons.control.model.result.ClientCapabilitiesControlResult;
import com.galtador.mde.capella.team.addons.control.model.util.CapabilitiesController;
import com.galtador.mde.cdo.emf.transaction.Activator;
import com.galtador.mde.cdo.emf.transaction.internal.change.InvalidationListener;
import com.galtador.mde.cdo.emf.transaction.internal.change.Messages;
import com.galtador.mde.cdo.emf.transaction.internal.lock.SpecificObjectsLocker;
import com.galtador.mde.melody.collab.MelodyCDORepositoryManager;
import com.galtador.mde.melody.collab.common.CapellaProjectTypeHelper;

import fr.brarivan.dsl.viewpoint.collab.api.CDORepositoryManager;
import fr.brarivan.dsl.viewpoint.collab.api.RepositoryConnectionException;
import fr.brarivan.dsl.viewpoint.collab.api.remotesession.CollaborativeSession;
import fr.brarivan.dsl.viewpoint.collab.api.util.RemoteProjectConnectionHelper;
import fr.brarivan.dsl.viewpoint.collab.internal.lock.ChangeFilter;

import io.jsonwebtoken.lang.Collections;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.cdo.session.CDOSession;
import org.eclipse.emf.cdo.transaction.CDOTransaction;
import org.eclipse.emf.cdo.view.CDOView;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.net4j.util.event.IListener;
import org.eclipse.sirius.business.api.componentization.ViewpointRegistry;
import org.eclipse.sirius.business.api.query.ResourceQuery;
import org.eclipse.sirius.business.api.query.ViewpointQuery;
import org.eclipse.sirius.business.api.query.ViewpointURIQuery;
import org.eclipse.sirius.business.api.resource.strategy.ResourceStrategyRegistry;
import org.eclipse.sirius.business.api.session.Session;
import org.eclipse.sirius.business.api.session.ViewpointSelector;
import org.eclipse.sirius.common.tools.api.editing.EditingDomainFactoryService;
import org.eclipse.sirius.common.tools.api.resource.ResourceSetFactory;
import org.eclipse.sirius.ecore.extender.business.api.permission.IPermissionAuthority;
import org.eclipse.sirius.ecore.extender.business.api.permission.PermissionAuthorityRegistry;
import org.eclipse.sirius.ext.base.Option;
import org.eclipse.sirius.tools.internal.uri.ViewpointProtocolParser;
import org.eclipse.sirius.viewpoint.DAnalysis;
import org.eclipse.sirius.viewpoint.description.Group;
import org.eclipse.sirius.viewpoint.description.Viewpoint;
import org.osgi.framework.Version;
import org.polarsys.capella.common.ef.ExecutionManager;
import org.polarsys.capella.common.ef.command.AbstractNonDirtyingCommand;
import org.polarsys.capella.common.helpers.TransactionHelper;
import org.polarsys.capella.common.platform.sirius.ted.SemanticEditingDomainFactory;
import org.polarsys.capella.common.platform.sirius.ted.SiriusSessionFactory;
import org.polarsys.kitalpha.ad.common.utils.URIHelper;
import org.polarsys.kitalpha.ad.metadata.commands.AddReferencedMetadataCommand;
import org.polarsys.kitalpha.ad.services.manager.ViewpointManager;

/**
 * localProjectName, repoManager, remoteResourcePath, cdoTransaction and monitor are inherited from
 * the superclass, which receives them through the constructor.
 */
public class MelodyRemoteProjectConnectionHelper extends RemoteProjectConnectionHelper {

	private static final String EPBS_ARCHITECTURE_VIEWPOINT_PATH = "/org.polarsys.capella.core.sirius.analysis/EPBS architecture";
	private static final String PHYSICAL_ARCHITECTURE_VIEWPOINT_PATH = "/org.polarsys.capella.core.sirius.analysis/Physical Architecture";
	private static final String LOGICAL_ARCHITECTURE_VIEWPOINT_PATH = "/org.polarsys.capella.core.sirius.analysis/Logical Architecture";
	private static final String ARCHITECTURE_DESCRIPTION_VIEWPOINT_PATH = "/org.polarsys.kitalpha.ad.integration.sirius/ad";
	private static final String SYSTEM_ANALYSIS_VIEWPOINT_PATH = "/org.polarsys.capella.core.sirius.analysis/System Analysis";
	private static final String OPERATIONAL_ANALYSIS_VIEWPOINT_PATH = "/org.polarsys.capella.core.sirius.analysis/Operational Analysis";
	private static final String COMMON_VIEWPOINT_PATH = "/org.polarsys.capella.core.sirius.analysis/Common";
	private static final String USERPROFILE_VIEWPOINT_PATH = "/fr.brarivan.dsl.viewpoint.collab.ui.user.profile.design/User Profiles";
	/**
	 * These viewpoint: URIs are attached to the Kitalpha viewpoint with id
	 * org.polarsys.capella.core.viewpoint in getKitalphaSiriusViewpoints, so they end up in its
	 * capability instead of the "other" capability.
	 */
	private static final Set<URI> CAPELLA_SIRIUS_VIEWPOINT = Collections.setOf(URI.createURI("viewpoint:" + EPBS_ARCHITECTURE_VIEWPOINT_PATH),
			URI.createURI("viewpoint:" + PHYSICAL_ARCHITECTURE_VIEWPOINT_PATH),
			URI.createURI("viewpoint:" + LOGICAL_ARCHITECTURE_VIEWPOINT_PATH),
			URI.createURI("viewpoint:" + ARCHITECTURE_DESCRIPTION_VIEWPOINT_PATH),
			URI.createURI("viewpoint:" + SYSTEM_ANALYSIS_VIEWPOINT_PATH), URI.createURI("viewpoint:" + OPERATIONAL_ANALYSIS_VIEWPOINT_PATH),
			URI.createURI("viewpoint:" + COMMON_VIEWPOINT_PATH));

	/**
	 * This filter is applied only when building the "other" capability; the per-Kitalpha
	 * capabilities and computeAvailableSiriusViewpointVersions still include these viewpoints.
	 */
	private static final Set<URI> SIRIUS_VIEWPOINT_BLACKLIST =  Collections.setOf(URI.createURI("viewpoint:" + USERPROFILE_VIEWPOINT_PATH));

	public MelodyRemoteProjectConnectionHelper(String localProjectName, CDORepositoryManager repoManager, String remoteResourcePath, CDOTransaction cdoTransaction, IProgressMonitor monitor) {
		super(localProjectName, repoManager, remoteResourcePath, cdoTransaction, monitor);
	}

	/**
	 * Exceptions thrown by checkMetadata reach the caller unchanged; connectToRemoteProject does
	 * not call this itself.
	 */
	public void preConnectChecks() {
		checkMetadata();
	}

	@Override
	public CollaborativeSession connectToRemoteProject() throws CoreException {
		// Both natures are added before the connection is made, and the nature is adjusted once
		// the project type can be resolved from the opened session.
		final IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
		final IProject project = workspaceRoot.getProject(localProjectName);
		CapellaProjectTypeHelper.addNaturesToEclipseProject(project,
				new String[] { "org.polarsys.capella.project.nature", "com.galtador.mde.teamforcapella.project.nature" });

		// Connecting is announced before the superclass connects, and connected only at the very
		// end, so if any step in between throws, notifySessionConnected is never reached.
		MelodyCDORepositoryManager.getInstance().notifySessionConnecting();
		
		CollaborativeSession session = super.connectToRemoteProject();
		
		final CapellaProjectTypeHelper.CapellaProjectType projectType = CapellaProjectTypeHelper.resolveProjectType(session);
		CapellaProjectTypeHelper.setCapellaNatureRegardingProjectType(project, projectType);

		// Viewpoint selection changes session models, so it runs as a command on the session's
		// ExecutionManager rather than directly.
		ExecutionManager executionManager = TransactionHelper.getExecutionManager(session);
		executionManager.execute(new AbstractNonDirtyingCommand() {
			public void run() {
				// Load the existing MelodyViewpoint in complement of Sirius models.
				Set<URI> currentViewpointUris = new HashSet<>();
				// Viewpoints are compared by their viewpoint: URI rather than by object identity,
				// because the session's instances and the registry's instances can be different
				// objects.
				for (Viewpoint viewpoint : session.getSelectedViewpoints(true)) {
					currentViewpointUris.add(getViewpointURI(viewpoint));
				}
				// Only registered viewpoints that handle the "capella" extension and are already
				// selected in the session are selected again; each one gets its own three-unit
				// task on the shared monitor, closed in finally.
				for (Viewpoint viewpoint : getViewpoints("capella")) {
					if (currentViewpointUris.contains(getViewpointURI(viewpoint))) {
						try {
							monitor.beginTask(
									MessageFormat.format(Messages.MelodyRemoteProjectConnectionHelper_viewpointSelection, viewpoint.getName()), 3);
							new ViewpointSelector(session).selectViewpoint(viewpoint, true, monitor);
						} finally {
							monitor.done();
						}
					}
				}
			}
		});
		// resolve the remote .afm resource
		URI afmURI = getRemoteAfmURI(cdoTransaction);
		// reference the remote afm metadata from the local one
		updateLocalMetadata(session, afmURI);
		
		MelodyCDORepositoryManager.getInstance().notifySessionConnected(session);
		return session;
	}

	/**
	 * Replaces the extension of the remote .aird URI, so for example .../model.aird gives
	 * .../model.afm. The method never returns null: when no .aird is found it throws
	 * IllegalArgumentException naming remoteResourcePath.
	 */
	public URI getRemoteAfmURI(CDOView cdoView) {
		URI remoteAirdUri = getRemoteAirdURI(cdoView);
		URI afmURI = null;
		if (remoteAirdUri != null) {
			afmURI = remoteAirdUri.trimFileExtension().appendFileExtension("afm");
		} else {
			throw new IllegalArgumentException("Remote .afm/.aird not found for targeted remote path: " + remoteResourcePath);
		}
		return afmURI;
	}

	/**
	 * Builds the viewpoint: protocol URI from the viewpoint's EMF URI, which gives a key that
	 * stays the same across instances.
	 */
	private URI getViewpointURI(Viewpoint viewpoint) {
		return ViewpointProtocolParser.buildViewpointUri(EcoreUtil.getURI(viewpoint));
	}

	@Override
	protected DAnalysis addRemoteRepresentationSet(CDOTransaction newTransaction, CollaborativeSession localSession) throws RepositoryConnectionException {
		// The transaction is configured first, then forced loading is switched on for the
		// superclass call; the finally block switches it off again even when the superclass
		// throws.
		try {
			updateTransaction(newTransaction);
			setForceResourceLoading(newTransaction, true);
			return super.addRemoteRepresentationSet(newTransaction, localSession);
		} finally {
			setForceResourceLoading(newTransaction, false);
		}
	}

	/**
	 * Configures the transaction.
	 * 
	 * @param transaction Transaction to configure
	 */
	public void updateTransaction(CDOTransaction transaction) {
		// A null transaction is ignored. A missing ChangeFilter is treated as an illegal state,
		// and the resource predicate is registered again on every call, while the listener and
		// handler below are each added at most once.
		if (transaction != null) {
			ChangeFilter changeFilter = ChangeFilter.getChangeFilterFromTransaction(transaction);
			if (changeFilter == null) {
				throw new IllegalStateException(Messages.MelodyCDORepositoryManager_noChangeFilterOnTransactionError);
			}
			// Marks resources that ResourceQuery identifies as aird or srm resources.
			changeFilter.registerResourcePredicate(it -> new ResourceQuery(it).isAirdOrSrmResource());

			// invalidation listener
			boolean invalidationListenerFound = false;
			// Scans existing listeners so that a second InvalidationListener is not added when
			// this method runs again on the same transaction.
			for (IListener listener : transaction.getListeners()) {
				if (listener instanceof InvalidationListener) {
					invalidationListenerFound = true;
					break;
				}
			}
			if (!invalidationListenerFound) {
				transaction.addListener(new InvalidationListener());
			}

			// transaction handler locking specific objects, added only when none is registered yet
			if (Arrays.stream(transaction.getTransactionHandlers()).noneMatch(SpecificObjectsLocker.class::isInstance)) {
				transaction.addTransactionHandler(new SpecificObjectsLocker());
			}
		}
	}

	// Toggles forced resource loading on semantic resource sets.
	private void setForceResourceLoading(CDOTransaction newTransaction, boolean value) {
		// Only SemanticResourceSet supports this flag; for any other resource set type the call
		// has no effect.
		ResourceSet resourceSet = newTransaction.getResourceSet();
		if (resourceSet instanceof SemanticEditingDomainFactory.SemanticResourceSet) {
			SemanticEditingDomainFactory.SemanticResourceSet semanticResourceSet = (SemanticEditingDomainFactory.SemanticResourceSet) resourceSet;
			semanticResourceSet.setForceResourceLoading(value);
		}
	}

	/**
	 * Returns the registered Viewpoints handling the given semantic model extension.
	 * 
	 * @return Matching Viewpoints.
	 */
	private static Set<Viewpoint> getViewpoints(final String fileExtension) {
		// A null extension is replaced by "*" before the query.
		final Predicate<Viewpoint> isValidViewpoint = new Predicate<Viewpoint>() {
			@Override
			public boolean apply(Viewpoint viewpoint) {
				return new ViewpointQuery(viewpoint).handlesSemanticModelExtension(fileExtension != null ? fileExtension : "*");
			}
		};

		final Set<Viewpoint> allViewpoints = ViewpointRegistry.getInstance().getViewpoints();
		final Set<Viewpoint> validViewpoints = new HashSet<Viewpoint>();
		// Collections2.filter returns a live filtered view, so it is copied into a new set
		// detached from the registry's set.
		validViewpoints.addAll(Collections2.filter(allViewpoints, isValidViewpoint));

		return validViewpoints;
	}

	private void updateLocalMetadata(Session session, URI afmURI) {
		try {
			TransactionalEditingDomain ted = session.getTransactionalEditingDomain();
			// The local metadata URI repeats the project name as folder and file name, so for
			// project "Proj" it is platform:/resource/Proj/Proj.afm.
			URI localAfmURI = URI.createPlatformResourceURI(localProjectName + "/" + localProjectName, true).appendFileExtension("afm");
			// Runs on the session's command stack so the reference is added through the editing
			// domain.
			ted.getCommandStack()
					.execute(new AddReferencedMetadataCommand(ted.getResourceSet(), localAfmURI, afmURI));

		} catch (Exception e) {
			// Any failure is logged to the plug-in log and swallowed, so connectToRemoteProject
			// continues without the metadata link.
			Activator.getDefault().getLog()
					.log(new Status(IStatus.ERROR, Activator.PLUGIN_ID, e.getMessage(), e));
		}
	}

	public void checkMetadata() {
		// A temporary resource set wrapped in its own editing domain, so the check loads nothing
		// into the session that will later be connected.
		ResourceSet set = ResourceSetFactory.createFactory().createResourceSet(null);
		TransactionalEditingDomain transactionalEditingDomain = EditingDomainFactoryService.INSTANCE.getEditingDomainFactory().createEditingDomain(set);
		try {
			// From here on the domain's resource set is used, which is the one cleaned up in the
			// outer finally.
			set = transactionalEditingDomain.getResourceSet();
			// If there is no current CDO session yet, testSessionConfiguration is called first so
			// that the getCurrentCDOSession call below can return one.
			if (repoManager.getCurrentCDOSession() == null) {
				repoManager.testSessionConfiguration();
			}
			CDOSession cdoSession = repoManager.getCurrentCDOSession();
			// The view is opened on the temporary set, so remote resources load into it rather
			// than into cdoTransaction.
			CDOView cdoView = cdoSession.openView(set);
			
			try {
				URI remoteAfmURI = getRemoteAfmURI(cdoView);
				// check if the resource exists amongst the available resourcePaths
				if (!cdoView.hasResource(remoteAfmURI.path())) {
					throw new IllegalArgumentException(
							MessageFormat.format(fr.brarivan.dsl.viewpoint.collab.Messages.CollaborativeDAnalysisSessionImpl_noResourceFoundInResourcePathErrorPattern,
									remoteAfmURI.path()));
				}

				// load the resource
				set.getResource(remoteAfmURI, true);
				
				// Check capabilities
				Map<String, Version> availableKitalphaViewpoints = computeAvailableKitalphaViewpointVersions();
				// Both maps come from the local installation and are compared against the
				// capabilities stored in the repository.
				Map<String, Version> availableSiriusViewpoints = computeAvailableSiriusViewpointVersions();
				// check if the current plugins are compatible with the targeted capabilities
				CapabilitiesController addonController = new CapabilitiesController(cdoTransaction);
				// The controller is built on the inherited cdoTransaction, not on the temporary
				// view opened above.
				ClientCapabilitiesControlResult addonControlResult = addonController.checkClientCapabilities(availableKitalphaViewpoints,
						availableSiriusViewpoints);
				// Any Failure result is wrapped in ClientCapabilitiesControlFailureException and
				// thrown, which stops the connection.
				if (addonControlResult instanceof ClientCapabilitiesControlResult.Failure) {
					ClientCapabilitiesControlResult.Failure addonControlFailure = (ClientCapabilitiesControlResult.Failure) addonControlResult;
					throw new ClientCapabilitiesControlFailureException(addonControlFailure);
				}

				// ensure the sirius metadata is taken into account
				new SiriusSessionFactory.SessionMetadataHelper().checkMetadata(remoteAfmURI, set);
			} finally {
				// The view is closed and the permission authority bound to the temporary set is
				// disposed whether or not the checks succeed.
				cdoView.close();
				// clean up the sirius permission authority
				IPermissionAuthority permissionAuthority = PermissionAuthorityRegistry.getDefault().getPermissionAuthority(set);
				if (permissionAuthority != null) {
					permissionAuthority.dispose(set);
				}
			}

		} finally {
			// unload the temporary resources
			for (Resource resource : new ArrayList<>(set.getResources())) {
				// The loop iterates over a copy of the resource list because it removes each
				// resource from set.getResources() while iterating; the editing domain is disposed
				// only after the set is emptied.
				ResourceStrategyRegistry.getInstance().unloadAtResourceSetDispose(resource, new NullProgressMonitor());
				set.getResources().remove(resource);
			}
			transactionalEditingDomain.dispose();
		}
	}
	
	/**
	 * Returns the version of the bundle defining the given Sirius Viewpoint.
	 */
	private static Version getSiriusViewpointVersion(URI uri) {
		// Uses the version of the installed bundle whose id ViewpointURIQuery reads from the URI.
		return Platform.getBundle(new ViewpointURIQuery(uri).getPluginId()).getVersion();
	}
	
	/**
	 * Viewpoints whose query yields no URI (Option none) are dropped.
	 */
	private static Stream<URI> computeAvailableSiriusViewpoint() {
		return ViewpointRegistry.getInstance().getViewpoints().stream()
				.map(viewpoint -> new ViewpointQuery(viewpoint).getViewpointURI())
				.filter(Option::some)
				.map(Option::get);
	}
	
	/**
	 * Keys are URI paths such as "/org.polarsys.capella.core.sirius.analysis/Common" and values
	 * keep the full bundle version, qualifier included. Collectors.toMap throws
	 * IllegalStateException if two viewpoints share a path.
	 */
	public static Map<String, Version> computeAvailableSiriusViewpointVersions() {
		return computeAvailableSiriusViewpoint()
				.collect(Collectors.toMap(URI::path, MelodyRemoteProjectConnectionHelper::getSiriusViewpointVersion));
	}
	
	/**
	 * Loads every available Kitalpha viewpoint into one shared ResourceSetImpl, keyed by the
	 * resource id. A failure on one entry is pinned on that entry and the loop moves on, and the
	 * finally block unloads and clears all loaded resources.
	 */
	private static Map<String, org.polarsys.kitalpha.ad.viewpoint.coredomain.viewpoint.model.Viewpoint> computeAvailableKitalphaViewpoints() {
		Map<String, org.polarsys.kitalpha.ad.viewpoint.coredomain.viewpoint.model.Viewpoint> availableViewpoints = new HashMap<>();

		ResourceSet set = new ResourceSetImpl();
		org.polarsys.kitalpha.resourcereuse.model.Resource resource = null;
		try {
			for (org.polarsys.kitalpha.resourcereuse.model.Resource availableResource : ViewpointManager.getAvailableViewpoints()) {
				try {
					// Assigned first, so that the catch block below pins the error on the entry
					// currently being processed.
					resource = availableResource;
					URI uri = URIHelper.createURI(availableResource);
					org.polarsys.kitalpha.ad.viewpoint.coredomain.viewpoint.model.Viewpoint vp = (org.polarsys.kitalpha.ad.viewpoint.coredomain.viewpoint.model.Viewpoint) set
							.getEObject(uri, true);
					// A URI that resolves to no object is recorded as an error and left out of the
					// map.
					if (vp == null) {
						ViewpointManager.pinError(resource, "Cannot get object from " + uri.toString());
					} else {
						availableViewpoints.put(availableResource.getId(), vp);
					}
				} catch (Exception e) {
					ViewpointManager.pinError(resource, e);
				}
			}
		} finally {
			for (Resource r : set.getResources()) {
				r.unload();
			}
			set.getResources().clear();
		}
		return availableViewpoints;
	}
	
	/**
	 * Same keys as computeAvailableKitalphaViewpoints, each mapped to the version of the loaded
	 * viewpoint.
	 */
	public static Map<String, Version> computeAvailableKitalphaViewpointVersions() {
		return computeAvailableKitalphaViewpoints().entrySet().stream()
				.collect(Collectors.toMap(Map.Entry::getKey, entry -> entry.getValue().getVersion()));
	}
	
	private static com.galtador.mde.capella.team.addons.control.model.addonsControl.Viewpoint createConfigurationViewpoint(String id, String version) {
		com.galtador.mde.capella.team.addons.control.model.addonsControl.Viewpoint configurationViewpoint = AddonsControlFactory.eINSTANCE.createViewpoint();
		configurationViewpoint.setId(id);
		configurationViewpoint.setVersion(version);
		return configurationViewpoint;
	}
	
	private static String createValidCapabilityIdFromString(String input) {
		// Each character outside letters, digits, underscore and dash becomes a dash, so
		// "org.polarsys.capella.core.viewpoint" gives "org-polarsys-capella-core-viewpoint".
		String withoutSpecialChars = input.replaceAll("[^a-zA-Z0-9_-]", "-");
		// A result starting with a dash, such as ".x" turned into "-x", gets a leading underscore
		// and becomes "_-x"; an empty input gives "_".
		if (Pattern.matches("^[a-zA-Z0-9_].*", withoutSpecialChars)) {
			return withoutSpecialChars;
		}
		
		// capability ids cannot start with a dash
		return "_" + withoutSpecialChars;
	}
	
	
	private static Version withoutQualifier(Version version) {
		// Keeps only major, minor and micro, so 1.2.3.qualifier becomes 1.2.3.
		return new Version(version.getMajor(), version.getMinor(), version.getMicro());
	}
	
	/**
	 * Builds one Capability per available Kitalpha viewpoint, holding that viewpoint and the
	 * Sirius viewpoints found in its resources, all with versions stripped of qualifiers. Sirius
	 * viewpoints not claimed by any Kitalpha viewpoint go into a single "other" capability.
	 */
	public static List<Capability> computeGroupedKitalphaSiriusViewpointVersions() {
		List<Capability> capabilities = new ArrayList<>();

		// keep track of all Sirius Viewpoint and remove them once they are attached to their respective Kitalpha Viewpoint 
		Set<URI> remainingSiriusViewpoint = computeAvailableSiriusViewpoint().collect(Collectors.toSet());
		Map<String, org.polarsys.kitalpha.ad.viewpoint.coredomain.viewpoint.model.Viewpoint> kitalphaViewpoints = computeAvailableKitalphaViewpoints();
		Map<String, Set<URI>> kitalphaSiriusViewpoint = getKitalphaSiriusViewpoints();
		for (Map.Entry<String, org.polarsys.kitalpha.ad.viewpoint.coredomain.viewpoint.model.Viewpoint> kitalphaEntry : kitalphaViewpoints.entrySet()) {
			Capability capability = AddonsControlFactory.eINSTANCE.createCapability();
			String kitalphaViewpointId = kitalphaEntry.getKey();
			org.polarsys.kitalpha.ad.viewpoint.coredomain.viewpoint.model.Viewpoint kitalphaViewpoint = kitalphaEntry.getValue();
			Version kitalphaVersion = withoutQualifier(kitalphaViewpoint.getVersion());

			// put the kitalpha viewpoint into the capability
			capability.setId(createValidCapabilityIdFromString(kitalphaViewpointId));
			// The display name is the viewpoint name followed by its short version, for example
			// "Core (1.2.3)".
			capability.setName(String.format("%s (%s)", kitalphaViewpoint.getName(), kitalphaVersion.toString()));
			com.galtador.mde.capella.team.addons.control.model.addonsControl.Viewpoint configKitalphaViewpoint = createConfigurationViewpoint(kitalphaViewpointId, kitalphaVersion.toString());
			capability.getKitalphaViewpoints().add(configKitalphaViewpoint);

			// collect all viewpoints of capability
			Set<URI> capabilitySiriusViewpointURIs = kitalphaSiriusViewpoint.getOrDefault(kitalphaViewpointId, Collections.emptySet());
			// A Kitalpha id missing from the grouping map, for example because its resources
			// failed to load there, yields an empty set and therefore a capability with no Sirius
			// viewpoints.
			for (URI siriusViewpointURI : capabilitySiriusViewpointURIs) {
				String id = siriusViewpointURI.path();
				Version version = withoutQualifier(getSiriusViewpointVersion(siriusViewpointURI));
				com.galtador.mde.capella.team.addons.control.model.addonsControl.Viewpoint configSiriusViewpoint = createConfigurationViewpoint(id, version.toString());
				capability.getSiriusViewpoints().add(configSiriusViewpoint);
			}
			
			// remove Sirius Viewpoint associated to kitalpha viewpoint from list of remaining
			remainingSiriusViewpoint.removeAll(capabilitySiriusViewpointURIs);
			
			capabilities.add(capability);
		}
		
		// The "other" capability is created only when something is left over. The blacklist filter
		// runs after this test, so leftovers that are all blacklisted still produce an "other"
		// capability with no Sirius viewpoints.
		if (!remainingSiriusViewpoint.isEmpty()) {
			// Just throw left over sirius viewpoints into "other" capability
			Capability capability = AddonsControlFactory.eINSTANCE.createCapability();
			capability.setId("other");
			capability.setName("Other Capabilities");
			remainingSiriusViewpoint.stream()
					.filter(siriusViewpointURI -> !SIRIUS_VIEWPOINT_BLACKLIST.contains(siriusViewpointURI)).map(siriusViewpointURI -> {
						String id = siriusViewpointURI.path();
						Version version = withoutQualifier(getSiriusViewpointVersion(siriusViewpointURI));
						return createConfigurationViewpoint(id, version.toString());
					}).forEach(capability.getSiriusViewpoints()::add);
			capabilities.add(capability);
		}

		return capabilities;
	}
	
	/**
	 * Maps each Kitalpha viewpoint id to the Sirius Viewpoint URIs found in its resources,
	 * including the {@link Group#getOwnedViewpoints} of Sirius groups.
	 */
	private static Map<String, Set<URI>> getKitalphaSiriusViewpoints() {
		// Each Kitalpha resource is loaded into its own ResourceSetImpl and resolved completely,
		// so the set also holds every resource it references. Each of those resources is scanned
		// for Sirius viewpoints, and the map is keyed by the loaded viewpoint's getId.
		Map<String, Set<URI>> kitalphaSiriusViewpoints = new HashMap<>();
		
		for (org.polarsys.kitalpha.resourcereuse.model.Resource kitalphaResource : ViewpointManager.getAvailableViewpoints()) {
			try {
				ResourceSet resourceSet = new ResourceSetImpl();
				URI kitalphaURI = URIHelper.createURI(kitalphaResource);
				org.polarsys.kitalpha.ad.viewpoint.coredomain.viewpoint.model.Viewpoint kitalphaViewpoint = 
						(org.polarsys.kitalpha.ad.viewpoint.coredomain.viewpoint.model.Viewpoint) resourceSet.getEObject(kitalphaURI, true);
				// Pulls referenced resources, such as Sirius description files, into resourceSet
				// so that the loop below can scan them.
				EcoreUtil.resolveAll(kitalphaViewpoint);
				
				Set<URI> siriusViewpointURIs = new HashSet<>();
				for (Resource resource : resourceSet.getResources()) {
					List<EObject> resourceContents = resource.getContents();
					resourceContents.stream()
						.flatMap(eObject -> {
							// A Group contributes its owned viewpoints, a top-level Viewpoint
							// contributes itself, and any other root object contributes nothing.
							if (eObject instanceof Group) {
								Group vpGroup = (Group) eObject;
								return vpGroup.getOwnedViewpoints().stream();
							} else if (eObject instanceof Viewpoint) {
								Viewpoint siriusViewpoint = (Viewpoint) eObject;
								return Stream.of(siriusViewpoint);
							} else {
								return Stream.empty();
							}
						})
						.forEach(viewpoint -> {
							Option<URI> viewpointURI = new ViewpointQuery(viewpoint).getViewpointURI();
							if (viewpointURI.some()) {
								siriusViewpointURIs.add(viewpointURI.get());
							}
						});
					// For the Capella core Kitalpha viewpoint the fixed Capella Sirius viewpoint
					// URIs are added as well.
					if ("org.polarsys.capella.core.viewpoint".equals(kitalphaViewpoint.getId())) {
						// the Capella core Kitalpha viewpoint also provides the Capella Sirius Viewpoints
						siriusViewpointURIs.addAll(CAPELLA_SIRIUS_VIEWPOINT);
					}
					// Each resource is unloaded once it has been scanned, and the set is cleared
					// after the map entry is stored.
					resource.unload();
				}
				// If any step above throws, this put is skipped, so that Kitalpha viewpoint has no
				// entry in the result.
				kitalphaSiriusViewpoints.put(kitalphaViewpoint.getId(), siriusViewpointURIs);
				resourceSet.getResources().clear();
			} catch (Exception e) {
				// viewpoints that fail to load are skipped
				continue;
			}
		}
		
		return kitalphaSiriusViewpoints;
		
	}
}
