/*
 * Continues a document-definition delete from design-call monitoring into the access-control
 * layer, passing on the command, UriInfo and join point stored in its state.
 */
package com.zaldetra.arsys.rx.application.document.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeleteDocumentDefinitionsCommand$DesignCallClosure extends AroundClosure {

	public DeleteDocumentDefinitionsCommand$DesignCallClosure(Object[] state) {
		super(state);
	}

	/**
	 * run(Object[]) - proceed method
	 */
	public Object run(Object[] args) {
		// Slot order must match the array filled in execute: command first, then UriInfo, then the
		// join point.
		Object state[] = this.state;
		DeleteDocumentDefinitionsCommand command = (DeleteDocumentDefinitionsCommand) state[0];
		UriInfo uriInfo = (UriInfo) state[1];
		JoinPoint thisJoinPoint = (JoinPoint) state[2];

		Object result = DeleteDocumentDefinitionsCommand.executeWithAccessControl(command, uriInfo, thisJoinPoint);
		return result;
	}
}
