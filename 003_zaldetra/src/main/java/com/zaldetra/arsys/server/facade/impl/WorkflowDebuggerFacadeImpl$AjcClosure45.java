/*
 * Closure that AspectJ around advice uses to proceed with the intercepted setDebugBreakpoint call.
 */
package com.zaldetra.arsys.server.facade.impl;

import org.aspectj.runtime.internal.AroundClosure;

public class WorkflowDebuggerFacadeImpl$AjcClosure45 extends AroundClosure{

	public WorkflowDebuggerFacadeImpl$AjcClosure45(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// The Breakpoint in state[2] is passed by cast with no unboxing; the JoinPoint sits in
		// slot 3, and the result is null.
		WorkflowDebuggerFacadeImpl.setDebugBreakpoint_aroundBody44((com.zaldetra.arsys.server.facade.impl.WorkflowDebuggerFacadeImpl)state[0], (com.zaldetra.arsys.domain.context.CallContext)state[1], (com.zaldetra.arsys.domain.debug.Breakpoint)state[2], (org.aspectj.lang.JoinPoint)state[3]);
		return null;
	}
}
