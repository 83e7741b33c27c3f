/*
 * Links the design-call aspect to the access-control step of the delete chain, unpacking the
 * command, URI info and join point saved by execute.
 */
package com.zaldetra.arsys.rx.application.webapi.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeleteWebApiDefinitionsAccessClosure extends AroundClosure {

	public DeleteWebApiDefinitionsAccessClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// The casts rely on execute filling slots 0 to 2 in exactly this order.
		DeleteWebApiDefinitionsCommand command = (DeleteWebApiDefinitionsCommand) state[0];
		UriInfo uriInfo = (UriInfo) state[1];
		JoinPoint thisJoinPoint = (JoinPoint) state[2];
		return DeleteWebApiDefinitionsCommand.deleteWebApiDefinitionsAccessControlled(command, uriInfo, thisJoinPoint);

	}

}
