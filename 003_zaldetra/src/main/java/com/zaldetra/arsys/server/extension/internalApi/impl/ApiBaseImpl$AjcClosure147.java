/*
 * Holds the arguments of an around-advised association lookup, and when the advice proceeds it
 * unpacks them and calls the static body that does the actual lookup.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.AssociationGetCriteria;
import com.zaldetra.arsys.domain.locators.AssociationLocator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure147 extends AroundClosure {

	public ApiBaseImpl$AjcClosure147(Object[] state) {
		super(state);
	}

	/**
	 * Reads the captured this.state rather than the argument. Slot 0 must be the target and the
	 * last slot the JoinPoint, in the order the advice packed them, or a cast throws
	 * ClassCastException.
	 */
	public Object run(Object[] state) {
		Object[] state_ = this.state;
		ApiBaseImpl apiBase = (ApiBaseImpl) state_[0];
		InternalCallContext context = (InternalCallContext) state_[1];
		AssociationLocator locator = (AssociationLocator) state_[2];
		AssociationGetCriteria criteria = (AssociationGetCriteria) state_[3];
		JoinPoint joinPoint = (JoinPoint) state_[4];
		return ApiBaseImpl.getAssociation_aroundBody146(apiBase, context,
				locator, criteria, joinPoint);
	}
}
