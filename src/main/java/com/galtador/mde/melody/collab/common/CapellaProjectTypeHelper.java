package com.galtador.mde.melody.collab.common;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.sirius.business.api.session.Session;
import org.polarsys.capella.core.data.capellamodeller.Library;

/**
 * Natures of Capella projects: the project type (project or library) comes from the model of a session.
 */
public class CapellaProjectTypeHelper {

	public static final String LIBRARY_NATURE = "org.polarsys.capella.library.nature"; //$NON-NLS-1$

	public enum CapellaProjectType {
		PROJECT, LIBRARY
	}

	/**
	 * Adds the natures to the project, which is created and opened when needed.
	 */
	public static void addNaturesToEclipseProject(IProject project, String[] natureIds) throws CoreException {
		if (!project.exists()) {
			project.create(new NullProgressMonitor());
		}
		if (!project.isOpen()) {
			project.open(new NullProgressMonitor());
		}
		IProjectDescription description = project.getDescription();
		Set<String> natures = new LinkedHashSet<>(Arrays.asList(description.getNatureIds()));
		natures.addAll(Arrays.asList(natureIds));
		description.setNatureIds(natures.toArray(new String[0]));
		// Nature ids that no installed bundle registers are kept without being configured.
		project.setDescription(description, IResource.AVOID_NATURE_CONFIG, new NullProgressMonitor());
	}

	/**
	 * A session whose semantic resources hold a library root is a library, any other a project.
	 */
	public static CapellaProjectType resolveProjectType(Session session) {
		for (Resource resource : session.getSemanticResources()) {
			for (EObject root : resource.getContents()) {
				if (root instanceof Library) {
					return CapellaProjectType.LIBRARY;
				}
			}
		}
		return CapellaProjectType.PROJECT;
	}

	/**
	 * A library carries the library nature beside the Capella one; a project does not.
	 */
	public static void setCapellaNatureRegardingProjectType(IProject project, CapellaProjectType projectType) throws CoreException {
		IProjectDescription description = project.getDescription();
		Set<String> natures = new LinkedHashSet<>(Arrays.asList(description.getNatureIds()));
		if (projectType == CapellaProjectType.LIBRARY) {
			natures.add(LIBRARY_NATURE);
		} else {
			natures.remove(LIBRARY_NATURE);
		}
		description.setNatureIds(natures.toArray(new String[0]));
		project.setDescription(description, IResource.AVOID_NATURE_CONFIG, new NullProgressMonitor());
	}
}
