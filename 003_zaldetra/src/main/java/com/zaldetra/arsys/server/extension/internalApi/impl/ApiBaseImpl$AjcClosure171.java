/*
 * Wraps an all-association-names lookup filtered by name and direction, and replays those two
 * arguments into the static body on proceed.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.association.FormAssociationDirection;
import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure171 extends AroundClosure {

	public ApiBaseImpl$AjcClosure171(Object[] state) {
		super(state);
	}

	public Object run(Object[] state) {
		Object[] state_ = this.state;
		ApiBaseImpl apiBase = (ApiBaseImpl) state_[0];
		InternalCallContext context = (InternalCallContext) state_[1];
		String name = (String) state_[2];
		// The direction in slot 3 is cast from the stored object, and the JoinPoint follows in
		// slot 4.
		FormAssociationDirection direction = (FormAssociationDirection) state_[3];
		JoinPoint joinPoint = (JoinPoint) state_[4];
		return ApiBaseImpl.getAllAssociationNames_aroundBody170(apiBase,
				context, name, direction, joinPoint);
	}
}
