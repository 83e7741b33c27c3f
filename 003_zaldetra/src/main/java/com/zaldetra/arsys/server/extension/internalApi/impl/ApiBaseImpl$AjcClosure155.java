/*
 * Replays an around-advised association locator query, unpacking nine stored slots into typed
 * arguments for the static body that runs the query.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure155 extends AroundClosure {

	public ApiBaseImpl$AjcClosure155(Object[] state) {
		super(state);
	}

	/**
	 * Slots hold the target, context, name, two ints, a property map, a long, an int and the
	 * JoinPoint. Each cast must match that order exactly.
	 */
	public Object run(Object[] state) {
		Object[] state_ = this.state;
		ApiBaseImpl apiBase = (ApiBaseImpl) state_[0];
		InternalCallContext context = (InternalCallContext) state_[1];
		String name = (String) state_[2];
		int first = Conversions.intValue(state_[3]);
		int second = Conversions.intValue(state_[4]);
		ObjectPropertyMap properties = (ObjectPropertyMap) state_[5];
		// The long is in slot 6, between the map and the last int, so its conversion must read
		// index 6 and not 7.
		long longValue = Conversions.longValue(state_[6]);
		int third = Conversions.intValue(state_[7]);
		JoinPoint joinPoint = (JoinPoint) state_[8];
		return ApiBaseImpl.getAssociationLocators_aroundBody154(apiBase,
				context, name, first, second, properties, longValue, third,
				joinPoint);
	}
}
