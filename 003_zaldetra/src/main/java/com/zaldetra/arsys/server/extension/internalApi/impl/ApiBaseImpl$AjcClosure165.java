/*
 * Wraps an association-name lookup filtered by a name and a form association direction, and
 * forwards both to the static body on proceed.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.association.FormAssociationDirection;
import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure165 extends AroundClosure {

	public ApiBaseImpl$AjcClosure165(Object[] state) {
		super(state);
	}

	public Object run(Object[] state) {
		Object[] state_ = this.state;
		ApiBaseImpl apiBase = (ApiBaseImpl) state_[0];
		InternalCallContext context = (InternalCallContext) state_[1];
		String name = (String) state_[2];
		// The direction is stored as an object and cast back to FormAssociationDirection, so no
		// unboxing is needed for slot 3.
		FormAssociationDirection direction = (FormAssociationDirection) state_[3];
		JoinPoint joinPoint = (JoinPoint) state_[4];
		return ApiBaseImpl.getAssociationNames_aroundBody164(apiBase, context,
				name, direction, joinPoint);
	}
}
