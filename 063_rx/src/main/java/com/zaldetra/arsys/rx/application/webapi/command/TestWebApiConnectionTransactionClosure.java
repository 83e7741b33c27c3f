/*
 * Links the access-control aspect to the instance-transaction step of the connection test; that
 * step runs only when the access-control aspect proceeds.
 */
package com.zaldetra.arsys.rx.application.webapi.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TestWebApiConnectionTransactionClosure extends AroundClosure {

	public TestWebApiConnectionTransactionClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// Slots follow the order set by testWebApiConnectionAccessControlled.
		Object[] state = this.state;
		TestWebApiConnectionCommand command = (TestWebApiConnectionCommand) state[0];
		UriInfo uriInfo = (UriInfo) state[1];
		JoinPoint thisJoinPoint = (JoinPoint) state[2];
		return TestWebApiConnectionCommand.testWebApiConnectionInTransaction(command, uriInfo, thisJoinPoint);

	}

}
