/*
 * Carries the same nine-slot argument shape as the locator closure, but on proceed it forwards to
 * the association-name body instead.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure157 extends AroundClosure {

	public ApiBaseImpl$AjcClosure157(Object[] state) {
		super(state);
	}

	/**
	 * Reads the state fixed at construction, so every value was captured when the advice built
	 * this closure.
	 */
	public Object run(Object[] state) {
		Object[] state_ = this.state;
		ApiBaseImpl apiBase = (ApiBaseImpl) state_[0];
		InternalCallContext context = (InternalCallContext) state_[1];
		String name = (String) state_[2];
		int first = Conversions.intValue(state_[3]);
		int second = Conversions.intValue(state_[4]);
		ObjectPropertyMap properties = (ObjectPropertyMap) state_[5];
		long longValue = Conversions.longValue(state_[6]);
		int third = Conversions.intValue(state_[7]);
		JoinPoint joinPoint = (JoinPoint) state_[8];
		// The result of the body is returned as is, so the advice receives whatever object the
		// name lookup produces.
		return ApiBaseImpl.getAssociationNames_aroundBody156(apiBase, context,
				name, first, second, properties, longValue, third, joinPoint);
	}
}
