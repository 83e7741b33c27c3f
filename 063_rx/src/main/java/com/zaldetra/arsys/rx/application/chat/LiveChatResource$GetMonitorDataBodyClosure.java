/*
 * Innermost monitor closure: the transaction layer hands it to TransactionMangerAspect, and
 * proceeding runs getMonitorDataBody inside that transaction.
 */
package com.zaldetra.arsys.rx.application.chat;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LiveChatResource$GetMonitorDataBodyClosure extends
		AroundClosure {

	public LiveChatResource$GetMonitorDataBodyClosure(Object[] state) {
		super(state);
	}

	/**
	 * Reads the four slots filled by getMonitorDataWithTransaction; range checks on retries and
	 * delay happen only in the body.
	 */
	public Object run(Object[] args) {
		LiveChatResource resource = ((LiveChatResource) state[0]);
		Integer retries = ((Integer) state[1]);
		Integer delay = ((Integer) state[2]);
		JoinPoint point = (JoinPoint) state[3];
		return LiveChatResource.getMonitorDataBody(resource, retries, delay, point);
	}

}
