package com.galtador.mde.capella.team.addons.control.model.util;

import com.galtador.mde.capella.team.addons.control.model.addonsControl.AddonsControlFactory;
import com.galtador.mde.capella.team.addons.control.model.addonsControl.Capability;
import com.galtador.mde.capella.team.addons.control.model.addonsControl.Viewpoint;
import com.galtador.mde.capella.team.addons.control.model.result.ClientCapabilitiesControlResult;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.cdo.transaction.CDOTransaction;
import org.eclipse.emf.ecore.EObject;
import org.osgi.framework.Version;

/**
 * Compares the capabilities that the repository requires with the viewpoint versions of the client.
 */
public class CapabilitiesController {

	/**
	 * Repository path of the required capabilities; a repository without it requires nothing.
	 */
	public static final String CAPABILITIES_PATH = "/capabilities.addonscontrol"; //$NON-NLS-1$

	private final CDOTransaction transaction;

	public CapabilitiesController(CDOTransaction transaction) {
		this.transaction = transaction;
		// The model's package must be registered before the capabilities are read.
		AddonsControlFactory.eINSTANCE.getEPackage();
	}

	/**
	 * A required viewpoint that the client lacks, or has in another major.minor.micro version, is a failure.
	 */
	public ClientCapabilitiesControlResult checkClientCapabilities(Map<String, Version> availableKitalphaViewpoints,
			Map<String, Version> availableSiriusViewpoints) {
		List<String> problems = new ArrayList<>();
		if (transaction.hasResource(CAPABILITIES_PATH)) {
			for (EObject root : transaction.getResource(CAPABILITIES_PATH).getContents()) {
				if (root instanceof Capability) {
					Capability capability = (Capability) root;
					check(capability, capability.getKitalphaViewpoints(), availableKitalphaViewpoints, problems);
					check(capability, capability.getSiriusViewpoints(), availableSiriusViewpoints, problems);
				}
			}
		}
		return problems.isEmpty() ? new ClientCapabilitiesControlResult.Success() : new ClientCapabilitiesControlResult.Failure(problems);
	}

	private static void check(Capability capability, List<Viewpoint> required, Map<String, Version> available, List<String> problems) {
		for (Viewpoint viewpoint : required) {
			Version version = available.get(viewpoint.getId());
			Version requiredVersion = Version.parseVersion(viewpoint.getVersion());
			if (version == null) {
				problems.add(MessageFormat.format("{0}: viewpoint {1} is missing", capability.getName(), viewpoint.getId())); //$NON-NLS-1$
			} else if (version.getMajor() != requiredVersion.getMajor() || version.getMinor() != requiredVersion.getMinor()
					|| version.getMicro() != requiredVersion.getMicro()) {
				problems.add(MessageFormat.format("{0}: viewpoint {1} is in version {2}, {3} is required", capability.getName(), //$NON-NLS-1$
						viewpoint.getId(), version, requiredVersion));
			}
		}
	}
}
