/*
 * Innermost link of the delete chain: when the transaction aspect proceeds, run hands the captured
 * command, UriInfo and join point to executeBody.
 */
package com.zaldetra.arsys.rx.application.document.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeleteDocumentDefinitionsCommand$TransactionClosure extends AroundClosure {

	public DeleteDocumentDefinitionsCommand$TransactionClosure(Object[] state) {
		super(state);
	}

	/**
	 * run(Object[]) - proceed method
	 */
	public Object run(Object[] args) {
		// args is ignored; a value of the wrong type in any slot fails here with
		// ClassCastException.
		Object state[] = this.state;
		DeleteDocumentDefinitionsCommand command = (DeleteDocumentDefinitionsCommand) state[0];
		UriInfo uriInfo = (UriInfo) state[1];
		JoinPoint thisJoinPoint = (JoinPoint) state[2];

		Object result = DeleteDocumentDefinitionsCommand.executeBody(command, uriInfo, thisJoinPoint);
		return result;
	}
}
