/*
 * End of the revert chain: when the transaction aspect proceeds, run forwards the captured
 * command, UriInfo and join point to executeBody.
 */
package com.zaldetra.arsys.rx.application.document.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RevertDocumentDefinitionCommand$TransactionClosure extends AroundClosure {

	public RevertDocumentDefinitionCommand$TransactionClosure(Object[] state) {
		super(state);
	}

	/**
	 * run(Object[]) - proceed method
	 */
	public Object run(Object[] args) {
		// args is not used; a slot holding the wrong type fails here with ClassCastException.
		Object state[] = this.state;
		RevertDocumentDefinitionCommand command = (RevertDocumentDefinitionCommand) state[0];
		UriInfo uriInfo = (UriInfo) state[1];
		JoinPoint thisJoinPoint = (JoinPoint) state[2];

		Object result = RevertDocumentDefinitionCommand.executeBody(command, uriInfo, thisJoinPoint);
		return result;
	}
}
