/*
 * Replays a setEscalation call from the values captured at construction. The body returns nothing,
 * so run reports null to the code that resumed it.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.EscalationSetCriteria;
import com.zaldetra.arsys.domain.workflow.Escalation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ Closure for method: ApiBaseImpl.setEscalation
 */
public class ApiBaseImpl$AjcClosure637 extends AroundClosure {

	public ApiBaseImpl$AjcClosure637(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// Seven slots are read, with strings in positions 4 and 5, so the array given to the
		// constructor needs at least seven entries in this order.
		ApiBaseImpl
				.setEscalation_aroundBody636(
						(ApiBaseImpl) state[0],
						(InternalCallContext) state[1],
						(Escalation) state[2],
						(EscalationSetCriteria) state[3],
						(String) state[4],
						(String) state[5], (JoinPoint) state[6]);
		// AroundClosure.run must return an Object, so a void body is signalled by null.
		return null;
	}

}
