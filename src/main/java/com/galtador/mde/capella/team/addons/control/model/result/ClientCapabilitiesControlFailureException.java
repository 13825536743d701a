/*
 * Runtime exception that carries a capability-check Failure and uses its problems, joined by
 * newlines, as the message; a failure with no problems gives an empty message.
 */
package com.galtador.mde.capella.team.addons.control.model.result;

/**
 * Thrown when the client lacks capabilities that the repository requires.
 */
public class ClientCapabilitiesControlFailureException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private final ClientCapabilitiesControlResult.Failure failure;

	public ClientCapabilitiesControlFailureException(ClientCapabilitiesControlResult.Failure failure) {
		super(String.join("\n", failure.getProblems())); //$NON-NLS-1$
		this.failure = failure;
	}

	public ClientCapabilitiesControlResult.Failure getFailure() {
		return failure;
	}
}
