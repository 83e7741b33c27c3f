/*
 * Defers the getEscalations overload that also takes a Boolean and a property map. Run unpacks
 * eight stored slots and returns what the static body returns.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.EscalationGetMultiCriteria;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * AspectJ Closure for method: ApiBaseImpl.getEscalations (overload with Boolean and ObjectPropertyMap arguments)
 */
public class ApiBaseImpl$AjcClosure649 extends AroundClosure {

	public ApiBaseImpl$AjcClosure649(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// Slot 2 is cast to Boolean rather than unboxed, so a null there reaches the body
		// unchanged. Slot 3 is the only value converted, to a primitive long.
		return ApiBaseImpl.getEscalations_aroundBody648(
				(ApiBaseImpl) state[0], (InternalCallContext) state[1],
				(Boolean) state[2], Conversions.longValue(state[3]),
				(List) state[4], (EscalationGetMultiCriteria) state[5],
				(ObjectPropertyMap) state[6], (JoinPoint) state[7]);
	}

}
