/*
 * Starts the monitor chain: getMonitorData passes this closure to DesignCallAspect, and proceeding
 * enters getMonitorDataWithApiTracer.
 */
package com.zaldetra.arsys.rx.application.chat;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LiveChatResource$GetMonitorDataApiTracerClosure extends
		AroundClosure {

	public LiveChatResource$GetMonitorDataApiTracerClosure(Object[] state) {
		super(state);
	}

	/**
	 * Slot order resource, retries, delay, point must match the array built in getMonitorData;
	 * args is ignored.
	 */
	public Object run(Object[] args) {
		LiveChatResource resource = ((LiveChatResource) state[0]);
		Integer retries = ((Integer) state[1]);
		Integer delay = ((Integer) state[2]);
		JoinPoint point = (JoinPoint) state[3];
		return LiveChatResource.getMonitorDataWithApiTracer(resource, retries, delay, point);
	}

}
