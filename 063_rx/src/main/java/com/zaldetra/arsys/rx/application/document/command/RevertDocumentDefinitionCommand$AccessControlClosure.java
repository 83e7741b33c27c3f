/*
 * Moves a document-definition revert from the access-control layer to executeWithTransaction,
 * using the command, UriInfo and join point saved in the closure.
 */
package com.zaldetra.arsys.rx.application.document.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RevertDocumentDefinitionCommand$AccessControlClosure extends AroundClosure {

	public RevertDocumentDefinitionCommand$AccessControlClosure(Object[] state) {
		super(state);
	}

	/**
	 * run(Object[]) - proceed method
	 */
	public Object run(Object[] args) {
		// Only the captured state is used; the args passed in by proceed are ignored.
		Object state[] = this.state;
		RevertDocumentDefinitionCommand command = (RevertDocumentDefinitionCommand) state[0];
		UriInfo uriInfo = (UriInfo) state[1];
		JoinPoint thisJoinPoint = (JoinPoint) state[2];

		Object result = RevertDocumentDefinitionCommand.executeWithTransaction(command, uriInfo, thisJoinPoint);
		return result;

	}
}
