/*
 * Closure that AspectJ around advice uses to proceed with the intercepted setDebugQualifierResult
 * call.
 */
package com.zaldetra.arsys.server.facade.impl;

import org.aspectj.runtime.internal.AroundClosure;

public class WorkflowDebuggerFacadeImpl$AjcClosure37 extends AroundClosure{

	public WorkflowDebuggerFacadeImpl$AjcClosure37(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// The forced qualifier value is unboxed with Conversions.booleanValue; null is returned
		// because the body returns nothing.
		WorkflowDebuggerFacadeImpl.setDebugQualifierResult_aroundBody36((com.zaldetra.arsys.server.facade.impl.WorkflowDebuggerFacadeImpl)state[0], (com.zaldetra.arsys.domain.context.CallContext)state[1], org.aspectj.runtime.internal.Conversions.booleanValue(state[2]), (org.aspectj.lang.JoinPoint)state[3]);
		return null;
	}
}
