/*
 * Closure that AspectJ around advice uses to proceed with the intercepted
 * getDebugFilterQualification call.
 */
package com.zaldetra.arsys.server.facade.impl;

import org.aspectj.runtime.internal.AroundClosure;

public class WorkflowDebuggerFacadeImpl$AjcClosure21 extends AroundClosure {

	public WorkflowDebuggerFacadeImpl$AjcClosure21(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// State has three slots, target, CallContext and JoinPoint, and the body's result is
		// returned unchanged.
		return WorkflowDebuggerFacadeImpl.getDebugFilterQualification_aroundBody20((com.zaldetra.arsys.server.facade.impl.WorkflowDebuggerFacadeImpl)state[0], (com.zaldetra.arsys.domain.context.CallContext)state[1], (org.aspectj.lang.JoinPoint)state[2]);
	}
}
