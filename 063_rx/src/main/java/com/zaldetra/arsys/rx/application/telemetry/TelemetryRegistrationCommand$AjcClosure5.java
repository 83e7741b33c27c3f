/*
 * Continues the execute chain after design call advice: run casts the three stored state entries,
 * in the order execute packed them, and calls executeBody4 for access control.
 */
package com.zaldetra.arsys.rx.application.telemetry;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TelemetryRegistrationCommand$AjcClosure5 extends AroundClosure {

	public Object run(Object[] state) {
		Object res = TelemetryRegistrationCommand.executeBody4((TelemetryRegistrationCommand)this.state[0], (UriInfo)this.state[1], (JoinPoint)this.state[2]);
		return res;
	}

	public TelemetryRegistrationCommand$AjcClosure5(Object[] args) {
		super(args);
	}

}
