/*
 * Closure that AspectJ around advice uses to proceed with the intercepted terminateDebugAPI call.
 */
package com.zaldetra.arsys.server.facade.impl;

import org.aspectj.runtime.internal.AroundClosure;

public class WorkflowDebuggerFacadeImpl$AjcClosure41 extends AroundClosure{

	public WorkflowDebuggerFacadeImpl$AjcClosure41(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// The boxed termination error code in state[2] is unboxed to int; run returns null because
		// the body is void.
		WorkflowDebuggerFacadeImpl.terminateDebugAPI_aroundBody40((com.zaldetra.arsys.server.facade.impl.WorkflowDebuggerFacadeImpl)state[0], (com.zaldetra.arsys.domain.context.CallContext)state[1], org.aspectj.runtime.internal.Conversions.intValue(state[2]), (org.aspectj.lang.JoinPoint)state[3]);
		return null;
	}
}
