/*
 * An AspectJ around-advice closure that resumes a createServerEvent call. The captured state array
 * must hold, in this order: service, event type, boxed severity, message, category, machine,
 * client info and join point. run ignores its own arguments and rebuilds the call from those eight
 * slots.
 */
package com.zaldetra.arsys.server.domain.serverevents.impl;

import com.zaldetra.arsys.domain.serverevents.ServerEventType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ServerEventServiceImpl$AjcClosure3 extends AroundClosure {

	public ServerEventServiceImpl$AjcClosure3(Object[] closureState) {
		super(closureState);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		ServerEventServiceImpl ajc$this = (ServerEventServiceImpl)state[0];
		ServerEventType serverEventType = (ServerEventType)state[1];
		// The severity travels boxed in the Object array, so Conversions.intValue unboxes it back
		// to the int that the body method expects.
		int severity = Conversions.intValue(state[2]);
		String message = (String)state[3];
		String category = (String)state[4];
		String machine = (String)state[5];
		String clientInfo = (String)state[6];
		JoinPoint thisJoinPointStaticPart = (JoinPoint)state[7];
		ServerEventServiceImpl.createServerEvent_aroundBody2(ajc$this, serverEventType, severity, message, category, machine, clientInfo, thisJoinPointStaticPart);
		return null;
	}
}
