package com.galtador.mde.capella.team.addons.control.model.result;

import java.util.List;

/**
 * The outcome of comparing the capabilities that the repository requires with those of the client.
 */
public abstract class ClientCapabilitiesControlResult {

	/**
	 * The client has every required viewpoint in the required version.
	 */
	public static final class Success extends ClientCapabilitiesControlResult {
	}

	/**
	 * Some required viewpoints are missing or in another version; one problem each.
	 */
	public static final class Failure extends ClientCapabilitiesControlResult {
		private final List<String> problems;

		public Failure(List<String> problems) {
			this.problems = List.copyOf(problems);
		}

		public List<String> getProblems() {
			return problems;
		}
	}
}
