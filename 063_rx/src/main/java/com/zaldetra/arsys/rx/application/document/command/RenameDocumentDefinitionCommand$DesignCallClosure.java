/*
 * Carries a document-definition rename from design-call monitoring on to executeWithAccessControl,
 * unpacking the command, UriInfo and join point saved in its state.
 */
package com.zaldetra.arsys.rx.application.document.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RenameDocumentDefinitionCommand$DesignCallClosure extends AroundClosure {

	public RenameDocumentDefinitionCommand$DesignCallClosure(Object[] state) {
		super(state);
	}

	/**
	 * run(Object[]) - proceed method
	 */
	public Object run(Object[] args) {
		// The slots are read in the order execute filled them: command, UriInfo, join point.
		Object state[] = this.state;
		RenameDocumentDefinitionCommand command = (RenameDocumentDefinitionCommand) state[0];
		UriInfo uriInfo = (UriInfo) state[1];
		JoinPoint thisJoinPoint = (JoinPoint) state[2];

		Object result = RenameDocumentDefinitionCommand.executeWithAccessControl(command, uriInfo, thisJoinPoint);
		return result;
	}
}
