/*
 * Closure that AspectJ around advice uses to proceed with the intercepted getDebugBreakpointList
 * call.
 */
package com.zaldetra.arsys.server.facade.impl;

import org.aspectj.runtime.internal.AroundClosure;

public class WorkflowDebuggerFacadeImpl$AjcClosure57 extends AroundClosure{

	public WorkflowDebuggerFacadeImpl$AjcClosure57(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// State holds target, CallContext and JoinPoint; the list the body produces is returned as
		// is.
		return WorkflowDebuggerFacadeImpl.getDebugBreakpointList_aroundBody56((com.zaldetra.arsys.server.facade.impl.WorkflowDebuggerFacadeImpl)state[0], (com.zaldetra.arsys.domain.context.CallContext)state[1], (org.aspectj.lang.JoinPoint)state[2]);
	}

}
