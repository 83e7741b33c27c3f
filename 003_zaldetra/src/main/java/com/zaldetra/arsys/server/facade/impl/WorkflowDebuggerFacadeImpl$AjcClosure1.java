/*
 * Closure that AspectJ around advice uses to proceed with the intercepted setDebugMode call,
 * replaying the arguments captured when the closure was built.
 */
package com.zaldetra.arsys.server.facade.impl;

import org.aspectj.runtime.internal.AroundClosure;

public class WorkflowDebuggerFacadeImpl$AjcClosure1 extends AroundClosure{

	public WorkflowDebuggerFacadeImpl$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// State order is target, CallContext, boxed mode, JoinPoint; run returns null because the
		// body is void.
		WorkflowDebuggerFacadeImpl.setDebugMode_aroundBody0((com.zaldetra.arsys.server.facade.impl.WorkflowDebuggerFacadeImpl)state[0], (com.zaldetra.arsys.domain.context.CallContext)state[1], org.aspectj.runtime.internal.Conversions.intValue(state[2]), (org.aspectj.lang.JoinPoint)state[3]);
		return null;
	}
}
