/*
 * Closure that AspectJ around advice uses to proceed with the intercepted getDebugCurrentlLocation
 * call.
 */
package com.zaldetra.arsys.server.facade.impl;

import org.aspectj.runtime.internal.AroundClosure;

public class WorkflowDebuggerFacadeImpl$AjcClosure5 extends AroundClosure{

	public WorkflowDebuggerFacadeImpl$AjcClosure5(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// The boxed stack depth in state[2] is unboxed to int; the location the body returns is
		// passed back unchanged.
		return WorkflowDebuggerFacadeImpl.getDebugCurrentlLocation_aroundBody4((com.zaldetra.arsys.server.facade.impl.WorkflowDebuggerFacadeImpl)state[0], (com.zaldetra.arsys.domain.context.CallContext)state[1], org.aspectj.runtime.internal.Conversions.intValue(state[2]), (org.aspectj.lang.JoinPoint)state[3]);
	}
}
