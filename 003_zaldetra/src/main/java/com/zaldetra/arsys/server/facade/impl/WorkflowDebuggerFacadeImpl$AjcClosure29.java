/*
 * Closure that AspectJ around advice uses to proceed with the intercepted getDebugKeywordValue
 * call.
 */
package com.zaldetra.arsys.server.facade.impl;

import org.aspectj.runtime.internal.AroundClosure;

public class WorkflowDebuggerFacadeImpl$AjcClosure29 extends AroundClosure{

	public WorkflowDebuggerFacadeImpl$AjcClosure29(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// The boxed keyword id in state[2] is unboxed to int; target, CallContext and JoinPoint
		// sit in slots 0, 1 and 3.
		return WorkflowDebuggerFacadeImpl.getDebugKeywordValue_aroundBody28((com.zaldetra.arsys.server.facade.impl.WorkflowDebuggerFacadeImpl)state[0], (com.zaldetra.arsys.domain.context.CallContext)state[1], org.aspectj.runtime.internal.Conversions.intValue(state[2]), (org.aspectj.lang.JoinPoint)state[3]);
	}
}
