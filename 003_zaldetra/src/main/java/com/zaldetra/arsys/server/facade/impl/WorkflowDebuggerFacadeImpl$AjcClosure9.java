/*
 * Closure that AspectJ around advice uses to proceed with the intercepted executeDebug call, which
 * takes and returns an int.
 */
package com.zaldetra.arsys.server.facade.impl;

import org.aspectj.runtime.internal.AroundClosure;

public class WorkflowDebuggerFacadeImpl$AjcClosure9 extends AroundClosure{

	public WorkflowDebuggerFacadeImpl$AjcClosure9(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// The mode in state[2] is unboxed on the way in and the int result is boxed with intObject
		// on the way out, because run works with Object.
		return org.aspectj.runtime.internal.Conversions.intObject(WorkflowDebuggerFacadeImpl.executeDebug_aroundBody8((com.zaldetra.arsys.server.facade.impl.WorkflowDebuggerFacadeImpl)state[0], (com.zaldetra.arsys.domain.context.CallContext)state[1], org.aspectj.runtime.internal.Conversions.intValue(state[2]), (org.aspectj.lang.JoinPoint)state[3]));
	}
}
