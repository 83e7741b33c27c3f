/*
 * Holds the target, the call context and a single int for an association-name lookup, and forwards
 * them to the static body on proceed.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure153 extends AroundClosure {

	public ApiBaseImpl$AjcClosure153(Object[] state) {
		super(state);
	}

	public Object run(Object[] state) {
		Object[] state_ = this.state;
		ApiBaseImpl apiBase = (ApiBaseImpl) state_[0];
		InternalCallContext context = (InternalCallContext) state_[1];
		// The only plain value is the boxed int in slot 2, so the JoinPoint sits in slot 3.
		int first = Conversions.intValue(state_[2]);
		JoinPoint joinPoint = (JoinPoint) state_[3];
		return ApiBaseImpl.getAssociationNames_aroundBody152(apiBase, context,
				first, joinPoint);
	}
}
