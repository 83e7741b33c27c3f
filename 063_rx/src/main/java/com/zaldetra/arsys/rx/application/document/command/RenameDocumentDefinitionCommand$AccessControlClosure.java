/*
 * Carries a document-definition rename from the access-control layer on to executeWithTransaction,
 * using the command, UriInfo and join point held in its state.
 */
package com.zaldetra.arsys.rx.application.document.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RenameDocumentDefinitionCommand$AccessControlClosure extends AroundClosure {

	public RenameDocumentDefinitionCommand$AccessControlClosure(Object[] state) {
		super(state);
	}

	/**
	 * run(Object[]) - proceed method
	 */
	public Object run(Object[] args) {
		// The proceed arguments are not read; the values captured at construction are used
		// instead.
		Object state[] = this.state;
		RenameDocumentDefinitionCommand command = (RenameDocumentDefinitionCommand) state[0];
		UriInfo uriInfo = (UriInfo) state[1];
		JoinPoint thisJoinPoint = (JoinPoint) state[2];

		Object result = RenameDocumentDefinitionCommand.executeWithTransaction(command, uriInfo, thisJoinPoint);
		return result;

	}
}
