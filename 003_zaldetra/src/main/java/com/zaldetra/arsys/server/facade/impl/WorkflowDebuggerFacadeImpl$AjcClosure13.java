/*
 * Closure that AspectJ around advice uses to proceed with the intercepted getDebugMode call.
 */
package com.zaldetra.arsys.server.facade.impl;

import org.aspectj.runtime.internal.AroundClosure;

public class WorkflowDebuggerFacadeImpl$AjcClosure13 extends AroundClosure {

	public WorkflowDebuggerFacadeImpl$AjcClosure13(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// State holds only target, CallContext and JoinPoint; the int result is boxed because run
		// must return Object.
		return org.aspectj.runtime.internal.Conversions.intObject(WorkflowDebuggerFacadeImpl.getDebugMode_aroundBody12((com.zaldetra.arsys.server.facade.impl.WorkflowDebuggerFacadeImpl)state[0], (com.zaldetra.arsys.domain.context.CallContext)state[1], (org.aspectj.lang.JoinPoint)state[2]));
	}
}
