/*
 * Extends the CDO importer with Capella-specific behaviour: it creates a plain transactional
 * editing domain and also accepts Capella resource extensions as candidates. When existing server
 * content is to be replaced, it runs an extra check after the inherited checks. That check
 * collects the local libraries whose CDO path already exists on the server. If there are any, it
 * compares the number of distinct workspace folders being overridden with the number of folders at
 * the server root. It then makes sure each overridden library's aird resource on the server is
 * also being exported.
 */
package com.galtador.mde.cdo.emf.transaction;

import com.galtador.mde.cdo.emf.transaction.internal.change.Messages;

import fr.brarivan.dsl.viewpoint.collab.api.CDOImporter;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.cdo.eresource.CDOResourceFolder;
import org.eclipse.emf.cdo.transaction.CDOTransaction;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.sirius.viewpoint.DAnalysis;
import org.polarsys.capella.core.data.capellamodeller.Library;
import org.polarsys.capella.core.data.capellamodeller.Project;

public class MelodyCDOImporter extends CDOImporter {

	public MelodyCDOImporter() {
		super();
	}

	public MelodyCDOImporter(CDOTransaction cdoTransaction) {
		super(cdoTransaction);
	}

	/**
	 * Assigns the inherited transactionalEditingDomain field a domain from the default EMF
	 * transactional factory.
	 */
	protected void createEditingDomain() {
		transactionalEditingDomain = TransactionalEditingDomain.Factory.INSTANCE.createEditingDomain();
	}

	@Override
	protected void processChecksBeforeExecution(Set<EObject> allRootsToCopy, boolean replaceExistingOnes) throws OperationCanceledException {
		// The inherited checks run first; if they throw OperationCanceledException, the library
		// checks are never reached.
		super.processChecksBeforeExecution(allRootsToCopy, replaceExistingOnes);
		processAllLibsOverridenChecks(allRootsToCopy, replaceExistingOnes);
	}

	protected void processAllLibsOverridenChecks(Set<EObject> allRootsToCopy, boolean replaceExistingOnes)throws OperationCanceledException {
		// Only replacing exports are checked; setting the system property to true skips the check,
		// and Boolean.getBoolean returns false when the property is unset.
		if(replaceExistingOnes){
			/* Test activated by default (desactivation property test as to be passed to true) */
			if(!Boolean.getBoolean("fr.brarivan.dsl.viewpoint.collab.api.export.without.check")){ //$NON-NLS-1$
				Set<Library> librariesToOverride = allRootsToCopy.stream()
						.filter(Library.class::isInstance)
						.map(Library.class::cast)
						.filter(lib -> resourceExistsOnServer(lib))
						.collect(Collectors.toSet());
				// The remaining checks apply only when at least one library would overwrite a
				// resource on the server.
				if(!librariesToOverride.isEmpty()) {
					// Libraries are excluded here because a Library is also a Project, and
					// libraries are already counted in librariesToOverride.
					Set<Project> projectsToOverride = allRootsToCopy.stream()
							.filter(Project.class::isInstance)
							.filter(not(Library.class::isInstance))
							.map(Project.class::cast)
							.filter(proj -> resourceExistsOnServer(proj))
							.collect(Collectors.toSet());
					// Platform paths of the aird resources in this export, used later to check
					// whether a library's aird on the server is replaced too.
					Set<String> airdResourcePaths = allRootsToCopy.stream()
							.filter(DAnalysis.class::isInstance)
							.map(DAnalysis.class::cast)
							.map(dAnalysis -> dAnalysis.eResource().getURI().toPlatformString(false))
							.collect(Collectors.toSet());
					//Existing projects/libraries on server
					CDOTransaction t = (CDOTransaction) cdoView;
					// Each folder directly under the server's root resource counts as one project
					// or library on the server.
					Set<CDOResourceFolder> projectsAndLibrariesOnServer = t.getRootResource().eContents().stream()
							.filter(CDOResourceFolder.class::isInstance)
							.map(CDOResourceFolder.class::cast)
							.collect(Collectors.toSet());
					int projectsAndLibrariesToOverride = getNumberOfProjects(projectsToOverride, librariesToOverride);
					// Cancels when fewer local folders are overridden than folders exist on the
					// server; for example, two overridden folders against three on the server
					// throws.
					if(projectsAndLibrariesToOverride < projectsAndLibrariesOnServer.size()) {
						throw new OperationCanceledException(Messages.MelodyCDOImporter_LibraryOverrideOperactionCanceledMessage);
					}
					checkAirdIsOverridden(airdResourcePaths, librariesToOverride);
				}
			}
		}
	}

	/**
	 * Counts the distinct workspace parent containers of the given roots' resources, so several
	 * roots in one folder count once; the URIs are read as platform URIs.
	 */
	private int getNumberOfProjects(Set<Project> projectsToOverride, Set<Library> librariesToOverride) {
		Set<Project> projectsAndLibraries = new HashSet<>(projectsToOverride);
		projectsAndLibraries.addAll(librariesToOverride);
		IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
		Set<IContainer> parentFolders = new HashSet<>();
		for(Project proj : projectsAndLibraries){
			URI uri = proj.eResource().getURI();
			Path path = new Path(uri.toPlatformString(true));
			final IFile file = workspaceRoot.getFile(path);
			parentFolders.add(file.getParent());
		}
		return parentFolders.size();
	}

	private boolean resourceExistsOnServer(Project project) {
		// Maps the local resource URI to its CDO path, using a fresh empty map, and asks the
		// transaction whether that path exists.
		String projectPath = getCDOPathFromLocalResourceURI(project.eResource().getURI(), new HashMap<>());
		CDOTransaction t = (CDOTransaction) cdoView;
		return t.hasResource(projectPath);
	}

	private void checkAirdIsOverridden(Set<String> airdResourcePaths, Set<Library> librariesToOverride) {
		for(Library lib : librariesToOverride) {
			final Resource libResource = lib.eResource();
			final String resourcePath = getCDOPathFromLocalResourceURI(libResource.getURI(), new HashMap<>());
			// Builds the aird path by keeping everything up to and including the last dot; for
			// example, "lib.capella" becomes "lib.aird".
			if(!"".equals(resourcePath) && resourcePath.endsWith("capella")) {
				final String airdResourcePath = resourcePath.substring(0, resourcePath.lastIndexOf(".") + 1) + "aird";
				CDOTransaction t = (CDOTransaction) cdoView;
				// Cancels when the server already holds that aird but it is not among the aird
				// paths being exported.
				if(t.hasResource(airdResourcePath) && !airdResourcePaths.contains(airdResourcePath)){
					throw new OperationCanceledException(MessageFormat.format(Messages.MelodyCDOImporter_MissingResourceToOverride, airdResourcePath));
				}
			}
		}

	}

	/**
	 * Negates a predicate for use in the stream filters above.
	 */
	private static <R> Predicate<R> not(Predicate<R> predicate) {
		return predicate.negate();
	}

	@Override
	protected boolean isCandidateResource(String resourcePath) {

		boolean shouldBeselected = super.isCandidateResource(resourcePath);
		// Fallback for paths the inherited selection rejects: a path is accepted if it ends with
		// one of the listed extensions, and the loop stops at the first match.
		if (!shouldBeselected) {
			// Also accept Capella-specific resources, based on their extension only.

			String[] fileExtensions = new String[] { "capella",
					"capellafragment",
					"airdfragment",
					"afm"};

			for (int i = 0; i < fileExtensions.length && !shouldBeselected; i++) {
				String fileExtension = fileExtensions[i];
				if (resourcePath.endsWith(fileExtension)) {
					shouldBeselected = true;
				}
			}

		}

		return shouldBeselected;
	}

}
