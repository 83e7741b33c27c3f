/*
 * Last closure in the rename chain: when the transaction aspect proceeds, run passes the captured
 * command, UriInfo and join point to executeBody.
 */
package com.zaldetra.arsys.rx.application.document.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RenameDocumentDefinitionCommand$TransactionClosure extends AroundClosure {

	public RenameDocumentDefinitionCommand$TransactionClosure(Object[] state) {
		super(state);
	}

	/**
	 * run(Object[]) - proceed method
	 */
	public Object run(Object[] args) {
		// args is ignored; a wrongly typed slot fails here with ClassCastException.
		Object state[] = this.state;
		RenameDocumentDefinitionCommand command = (RenameDocumentDefinitionCommand) state[0];
		UriInfo uriInfo = (UriInfo) state[1];
		JoinPoint thisJoinPoint = (JoinPoint) state[2];

		Object result = RenameDocumentDefinitionCommand.executeBody(command, uriInfo, thisJoinPoint);
		return result;
	}
}
