/*
 * Tests MelodyCDOImporter's export of workspace projects into named repositories. model builds a
 * project of saved files, export imports it with or without replacing, and cancelled runs an
 * export that must end in OperationCanceledException and returns its message. Each repository is
 * created in the test that uses it.
 */
package com.galtador.mde.cdo.emf.transaction;

import static org.junit.Assert.*;

import com.galtador.mde.cdo.emf.transaction.internal.change.Messages;

import java.text.MessageFormat;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.internal.cdo.CDORepository;
import org.eclipse.sirius.viewpoint.ViewpointPackage;
import org.junit.Test;
import org.polarsys.capella.core.data.capellamodeller.CapellamodellerPackage;
import org.polarsys.kitalpha.ad.metadata.MetadataPackage;

public class ExportTest {
	private static final CapellamodellerPackage CAPELLA = CapellamodellerPackage.eINSTANCE;

	/** A workspace project holding the files, each with a root of its kind; models have the class given. */
	public static IProject model(String name, EClass modelClass, String... files) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		// Created only when missing, so calling model again for an existing name adds files
		// instead of throwing.
		if (!project.exists()) {
			project.create(null);
		}
		project.open(null);
		for (String file : files) {
			String extension = file.substring(file.lastIndexOf('.') + 1);
			// startsWith also makes airdfragment a DAnalysis. afm gets a metadata root, and
			// everything else, capellafragment and txt included, gets modelClass.
			EClass rootClass = extension.startsWith("aird") ? ViewpointPackage.Literals.DANALYSIS
					: extension.equals("afm") ? MetadataPackage.eINSTANCE.metadata : modelClass;
			Resource resource = new ResourceSetImpl().createResource(URI.createPlatformResourceURI(name + "/" + file, true));
			resource.getContents().add(EcoreUtil.create(rootClass));
			resource.save(null);
		}
		return project;
	}

	private static void export(IProject project, CDORepository repository, boolean replace) throws Exception {
		new MelodyCDOImporter(repository.openSession().openTransaction(new ResourceSetImpl())).importProject(project, replace);
	}

	private static String cancelled(IProject project, CDORepository repository, boolean replace) throws Exception {
		try {
			export(project, repository, replace);
		} catch (OperationCanceledException e) {
			return e.getMessage();
		}
		// fail throws AssertionError, so the return below is never reached.
		fail("not cancelled");
		return null;
	}

	@Test
	public void theCapellaFilesOfAProjectAreExported() throws Exception {
		CDORepository repository = new CDORepository("export");
		// notes.txt is absent from the expected paths: only the five model files reach the
		// repository.
		export(model("E", CAPELLA.project, "E.capella", "E.aird", "E.afm", "F.capellafragment", "F.airdfragment", "notes.txt"), repository, false);
		assertEquals(Set.of("/E/E.capella", "/E/E.aird", "/E/E.afm", "/E/F.capellafragment", "/E/F.airdfragment"), repository.getPaths());
	}

	@Test
	public void aLibraryIsOverriddenOnlyWithAllProjectsAndItsRepresentations() throws Exception {
		IProject library = model("Lib", CAPELLA.library, "Lib.capella", "Lib.aird");
		CDORepository shared = new CDORepository("shared");
		export(library, shared, false);
		export(model("Other", CAPELLA.project, "Other.capella"), shared, false);
		CDORepository alone = new CDORepository("alone");
		// alone holds only the library, while shared also holds Other.
		export(library, alone, false);

		// Replacing the library in shared is refused with the override message because shared also
		// holds another project.
		assertEquals(Messages.MelodyCDOImporter_LibraryOverrideOperactionCanceledMessage, cancelled(library, shared, true));
		assertTrue(cancelled(library, shared, false).endsWith(" is already on the server"));
		// The property lets the replace into shared go through. It is cleared in finally so that
		// later exports keep the check.
		System.setProperty("fr.brarivan.dsl.viewpoint.collab.api.export.without.check", "true");
		try {
			export(library, shared, true);
		} finally {
			System.clearProperty("fr.brarivan.dsl.viewpoint.collab.api.export.without.check");
		}
		export(library, alone, true);
		library.getFile("Lib.aird").delete(true, null);
		// With Lib.aird deleted locally, replacing in alone is refused and the message names the
		// missing resource's repository path.
		assertEquals(MessageFormat.format(Messages.MelodyCDOImporter_MissingResourceToOverride, "/Lib/Lib.aird"), cancelled(library, alone, true));
	}
}
