/*
 * Unchecked common base for the workflow exceptions; it adds no state of its own.
 */
package com.zaldetra.arsys.server.domain.runtime.exception;

public class WorkflowException extends RuntimeException {

	private static final long serialVersionUID = 1L;
}
