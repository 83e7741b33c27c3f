/*
 * Moves a document-definition revert from design-call monitoring to executeWithAccessControl,
 * using the command, UriInfo and join point kept in its state.
 */
package com.zaldetra.arsys.rx.application.document.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RevertDocumentDefinitionCommand$DesignCallClosure extends AroundClosure {

	public RevertDocumentDefinitionCommand$DesignCallClosure(Object[] state) {
		super(state);
	}

	/**
	 * run(Object[]) - proceed method
	 */
	public Object run(Object[] args) {
		// Reads the slots in the order execute filled them: command, UriInfo, join point.
		Object state[] = this.state;
		RevertDocumentDefinitionCommand command = (RevertDocumentDefinitionCommand) state[0];
		UriInfo uriInfo = (UriInfo) state[1];
		JoinPoint thisJoinPoint = (JoinPoint) state[2];

		Object result = RevertDocumentDefinitionCommand.executeWithAccessControl(command, uriInfo, thisJoinPoint);
		return result;
	}
}
