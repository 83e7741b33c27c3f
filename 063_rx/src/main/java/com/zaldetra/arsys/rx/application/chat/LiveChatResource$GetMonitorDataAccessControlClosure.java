/*
 * Carries the monitor endpoint's retries and delay from getMonitorDataWithApiTracer into the
 * access-control layer when ApiTracerAspect proceeds.
 */
package com.zaldetra.arsys.rx.application.chat;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LiveChatResource$GetMonitorDataAccessControlClosure extends
		AroundClosure {

	public LiveChatResource$GetMonitorDataAccessControlClosure(Object[] state) {
		super(state);
	}

	/**
	 * Slots are resource, retries, delay, point; the two Integers may be null and are passed on
	 * unchecked.
	 */
	public Object run(Object[] args) {
		LiveChatResource resource = ((LiveChatResource) state[0]);
		Integer retries = ((Integer) state[1]);
		Integer delay = ((Integer) state[2]);
		JoinPoint point = (JoinPoint) state[3];
		return LiveChatResource.getMonitorDataWithAccessControl(resource, retries, delay, point);
	}

}
