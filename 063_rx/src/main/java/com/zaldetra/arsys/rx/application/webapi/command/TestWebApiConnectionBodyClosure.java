/*
 * Innermost link of the connection test: the instance-transaction aspect proceeds through this
 * closure to run the verification.
 */
package com.zaldetra.arsys.rx.application.webapi.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TestWebApiConnectionBodyClosure extends AroundClosure {

	public TestWebApiConnectionBodyClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// Slot order must match the array built in testWebApiConnectionInTransaction.
		Object[] state = this.state;
		TestWebApiConnectionCommand command = (TestWebApiConnectionCommand) state[0];
		UriInfo uriInfo = (UriInfo) state[1];
		JoinPoint thisJoinPoint = (JoinPoint) state[2];
		return TestWebApiConnectionCommand.testWebApiConnectionBody(command, uriInfo, thisJoinPoint);

	}

}
