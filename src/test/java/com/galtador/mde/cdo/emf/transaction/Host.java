package com.galtador.mde.cdo.emf.transaction;

import com.galtador.mde.cdo.emf.transaction.internal.change.CDOResourceHelper;
import com.galtador.mde.cdo.emf.transaction.sirius.MelodyTeamSessionFactory;

import fr.brarivan.dsl.viewpoint.collab.api.util.RemoteProjectConnectionHelper;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.sirius.common.tools.api.editing.EditingDomainFactoryService;
import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;
import org.polarsys.capella.common.platform.sirius.ted.SemanticEditingDomainFactory;
import org.polarsys.capella.core.model.handler.command.CapellaResourceHelper;

/**
 * The workbench's part for the tests: the runtime, started before any test (so before EMF first loads), and what its
 * extension points hand over.
 */
public final class Host extends RunListener {
	@Override
	public void testRunStarted(Description description) throws Exception {
		workbench.Workbench.start();
		SemanticEditingDomainFactory.setSemanticEditingDomainProviders(new SemanticEditingDomainProviders());
		EditingDomainFactoryService.INSTANCE.setEditingDomainFactory(new MelodyTeamEditingDomainFactory());
		CapellaResourceHelper.addHelper(new CDOResourceHelper());
		RemoteProjectConnectionHelper.setSessionFactory(new MelodyTeamSessionFactory());
	}

	/** An element of the class, with the id when one is given. */
	public static EObject element(EClass eClass, String id) {
		EObject element = EcoreUtil.create(eClass);
		if (id != null) {
			element.eSet(eClass.getEStructuralFeature("id"), id);
		}
		return element;
	}

	/** The messages that the platform log receives while the action runs. */
	public static List<String> logged(Runnable action) {
		List<String> messages = new ArrayList<>();
		ILogListener listener = (IStatus status, String plugin) -> messages.add(status.getPlugin() + ": " + status.getMessage());
		Platform.addLogListener(listener);
		try {
			action.run();
		} finally {
			Platform.removeLogListener(listener);
		}
		return messages;
	}
}
