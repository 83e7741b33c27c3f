/*
 * Links the access-control aspect to the transaction step of the delete chain; that step runs only
 * when the access-control aspect proceeds.
 */
package com.zaldetra.arsys.rx.application.webapi.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeleteWebApiDefinitionsTransactionClosure extends AroundClosure {

	public DeleteWebApiDefinitionsTransactionClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// Slots follow the order set by deleteWebApiDefinitionsAccessControlled.
		DeleteWebApiDefinitionsCommand command = (DeleteWebApiDefinitionsCommand) state[0];
		UriInfo uriInfo = (UriInfo) state[1];
		JoinPoint thisJoinPoint = (JoinPoint) state[2];
		return DeleteWebApiDefinitionsCommand.deleteWebApiDefinitionsInTransaction(command, uriInfo, thisJoinPoint);

	}

}
