/*
 * Links the design-call aspect to the access-control step of the connection test, unpacking the
 * command, URI info and join point saved by execute.
 */
package com.zaldetra.arsys.rx.application.webapi.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TestWebApiConnectionAccessClosure extends AroundClosure {

	public TestWebApiConnectionAccessClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// The casts rely on execute filling slots 0 to 2 in this order.
		Object[] state = this.state;
		TestWebApiConnectionCommand command = (TestWebApiConnectionCommand) state[0];
		UriInfo uriInfo = (UriInfo) state[1];
		JoinPoint thisJoinPoint = (JoinPoint) state[2];
		return TestWebApiConnectionCommand.testWebApiConnectionAccessControlled(command, uriInfo, thisJoinPoint);

	}

}
