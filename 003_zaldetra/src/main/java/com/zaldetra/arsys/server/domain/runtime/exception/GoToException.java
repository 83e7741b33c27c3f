/*
 * Unchecked workflow exception carrying the next execution order given to its constructor, read
 * back through getNextExecOrder.
 */
package com.zaldetra.arsys.server.domain.runtime.exception;

public class GoToException extends WorkflowException {

	private static final long serialVersionUID = 1L;

	private final int nextExecOrder;
	
	public GoToException(int newOrder) {
		this.nextExecOrder = newOrder;
	}

	public int getNextExecOrder() {
		return nextExecOrder;
	}	
}
