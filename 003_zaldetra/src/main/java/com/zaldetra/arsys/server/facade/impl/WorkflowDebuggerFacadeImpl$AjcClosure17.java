/*
 * Closure that AspectJ around advice uses to proceed with the intercepted getDebugFieldValues
 * call.
 */
package com.zaldetra.arsys.server.facade.impl;

import org.aspectj.runtime.internal.AroundClosure;

public class WorkflowDebuggerFacadeImpl$AjcClosure17 extends AroundClosure{

	public WorkflowDebuggerFacadeImpl$AjcClosure17(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// The args parameter is ignored; target, CallContext, boxed stack depth and JoinPoint come
		// from the state captured at construction.
		return WorkflowDebuggerFacadeImpl.getDebugFieldValues_aroundBody16((com.zaldetra.arsys.server.facade.impl.WorkflowDebuggerFacadeImpl)state[0], (com.zaldetra.arsys.domain.context.CallContext)state[1], org.aspectj.runtime.internal.Conversions.intValue(state[2]), (org.aspectj.lang.JoinPoint)state[3]);
	}
}
