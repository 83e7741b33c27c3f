/*
 * Closure that AspectJ around advice uses to proceed with the intercepted clearAllDebugBreakpoints
 * call.
 */
package com.zaldetra.arsys.server.facade.impl;

import org.aspectj.runtime.internal.AroundClosure;

public class WorkflowDebuggerFacadeImpl$AjcClosure53 extends AroundClosure{

	public WorkflowDebuggerFacadeImpl$AjcClosure53(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// Only target, CallContext and JoinPoint are stored; run returns null because the body is
		// void.
		WorkflowDebuggerFacadeImpl.clearAllDebugBreakpoints_aroundBody52((com.zaldetra.arsys.server.facade.impl.WorkflowDebuggerFacadeImpl)state[0], (com.zaldetra.arsys.domain.context.CallContext)state[1], (org.aspectj.lang.JoinPoint)state[2]);
		return null;
	}
}
