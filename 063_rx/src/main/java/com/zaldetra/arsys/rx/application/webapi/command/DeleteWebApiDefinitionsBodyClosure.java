/*
 * Innermost link of the delete chain: the transaction aspect proceeds through this closure to run
 * the deletion itself.
 */
package com.zaldetra.arsys.rx.application.webapi.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeleteWebApiDefinitionsBodyClosure extends AroundClosure {

	public DeleteWebApiDefinitionsBodyClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// Slots are read in the order deleteWebApiDefinitionsInTransaction stores them; a mismatch
		// fails with a ClassCastException.
		DeleteWebApiDefinitionsCommand command = (DeleteWebApiDefinitionsCommand) state[0];
		UriInfo uriInfo = (UriInfo) state[1];
		JoinPoint thisJoinPoint = (JoinPoint) state[2];
		return DeleteWebApiDefinitionsCommand.deleteWebApiDefinitionsBody(command, uriInfo, thisJoinPoint);

	}

}
