/*
 * Unchecked workflow exception that carries a guide label string, fixed at construction, for the
 * code that catches it.
 */
package com.zaldetra.arsys.server.domain.runtime.exception;

public class GoToGuideLabelException extends WorkflowException {

	private static final long serialVersionUID = 1L;

	private final String label;
	
	public GoToGuideLabelException(String label) {
		this.label = label;
	}	

	public String getLabel() {
		return label;
	}
	
}
