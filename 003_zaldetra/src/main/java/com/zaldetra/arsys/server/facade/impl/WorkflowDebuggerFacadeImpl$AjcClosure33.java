/*
 * Closure that AspectJ around advice uses to proceed with the intercepted setFieldValues call,
 * which carries two field-value maps.
 */
package com.zaldetra.arsys.server.facade.impl;

import java.util.LinkedHashMap;

import org.aspectj.runtime.internal.AroundClosure;

public class WorkflowDebuggerFacadeImpl$AjcClosure33 extends AroundClosure {

	public WorkflowDebuggerFacadeImpl$AjcClosure33(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// Slots 2 and 3 hold the database and transaction maps in that order, cast without a
		// generic check; the JoinPoint is in slot 4, and null is returned because the body is
		// void.
		WorkflowDebuggerFacadeImpl.setFieldValues_aroundBody32((com.zaldetra.arsys.server.facade.impl.WorkflowDebuggerFacadeImpl)state[0], (com.zaldetra.arsys.domain.context.CallContext)state[1], (LinkedHashMap<com.zaldetra.arsys.domain.locators.FieldLocator, com.zaldetra.arsys.domain.value.Value>)state[2], (LinkedHashMap<com.zaldetra.arsys.domain.locators.FieldLocator, com.zaldetra.arsys.domain.value.Value>)state[3], (org.aspectj.lang.JoinPoint)state[4]);
		return null;
	}
}
