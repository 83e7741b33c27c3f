/*
 * Links the access-control aspect to the transaction step of the rename chain; that step runs only
 * when the access-control aspect proceeds.
 */
package com.zaldetra.arsys.rx.application.webapi.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RenameWebApiDefinitionTransactionClosure extends AroundClosure {

	public RenameWebApiDefinitionTransactionClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// Slots follow the order set by renameWebApiDefinitionAccessControlled.
		Object[] state = this.state;
		RenameWebApiDefinitionCommand command = (RenameWebApiDefinitionCommand) state[0];
		UriInfo uriInfo = (UriInfo) state[1];
		JoinPoint thisJoinPoint = (JoinPoint) state[2];
		return RenameWebApiDefinitionCommand.renameWebApiDefinitionInTransaction(command, uriInfo, thisJoinPoint);

	}

}
