/*
 * An AspectJ around-advice closure that resumes the event-creation call being advised. The
 * constructor captures a state array. run ignores its own argument array, casts the service,
 * ServerEvent and join point out of state slots 0 to 2, calls createInNewTransaction_aroundBody0
 * and returns null.
 */
package com.zaldetra.arsys.server.domain.serverevents.impl;

import com.zaldetra.arsys.server.domain.ebo.serverevent.ServerEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ServerEventServiceImpl$AjcClosure1 extends AroundClosure {

	public ServerEventServiceImpl$AjcClosure1(Object[] closureState) {
		super(closureState);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		ServerEventServiceImpl ajc$this = (ServerEventServiceImpl)state[0];
		ServerEvent serverEvent = (ServerEvent)state[1];
		JoinPoint thisJoinPointStaticPart = (JoinPoint)state[2];
		ServerEventServiceImpl.createInNewTransaction_aroundBody0(ajc$this, serverEvent, thisJoinPointStaticPart);
		return null;
	}
}
