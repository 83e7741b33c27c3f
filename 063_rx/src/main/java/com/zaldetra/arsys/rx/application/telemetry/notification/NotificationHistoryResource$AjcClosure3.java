/*
 * Continues the get chain after access control: run casts the four stored state entries, in the
 * order getBody4 packed them, and calls getBody2 to enter transaction advice.
 */
package com.zaldetra.arsys.rx.application.telemetry.notification;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NotificationHistoryResource$AjcClosure3 extends AroundClosure {

	public Object run(Object[] state) {
		Object res = NotificationHistoryResource.getBody2((NotificationHistoryResource)this.state[0], (String)this.state[1], (String)this.state[2], (JoinPoint)this.state[3]);
		return res;
		}
	
	public NotificationHistoryResource$AjcClosure3(Object[] args) {
		super(args);
	}

}
