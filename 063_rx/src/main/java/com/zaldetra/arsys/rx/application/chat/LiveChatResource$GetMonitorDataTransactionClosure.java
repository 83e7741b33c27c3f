/*
 * Links monitor access control to the transaction layer: AccessControlAspect proceeds with this
 * closure to enter getMonitorDataWithTransaction.
 */
package com.zaldetra.arsys.rx.application.chat;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LiveChatResource$GetMonitorDataTransactionClosure extends
		AroundClosure {

	public LiveChatResource$GetMonitorDataTransactionClosure(Object[] state) {
		super(state);
	}

	/**
	 * Slot order resource, retries, delay, point must match the array built in
	 * getMonitorDataWithAccessControl.
	 */
	public Object run(Object[] args) {
		LiveChatResource resource = ((LiveChatResource) state[0]);
		Integer retries = ((Integer) state[1]);
		Integer delay = ((Integer) state[2]);
		JoinPoint point = (JoinPoint) state[3];
		return LiveChatResource.getMonitorDataWithTransaction(resource, retries, delay,
				point);
	}

}
