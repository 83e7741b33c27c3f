/*
 * Replays a fetch of associations by a list of locators, with a long and multi-get criteria, into
 * the static body once proceed is invoked.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.AssociationGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure163 extends AroundClosure {

	public ApiBaseImpl$AjcClosure163(Object[] state) {
		super(state);
	}

	public Object run(Object[] state) {
		Object[] state_ = this.state;
		ApiBaseImpl apiBase = (ApiBaseImpl) state_[0];
		InternalCallContext context = (InternalCallContext) state_[1];
		// The locator list is a raw List cast, so its element types are not checked here. A wrong
		// element type only fails later, where elements are read.
		List locators = (List) state_[2];
		long longValue = Conversions.longValue(state_[3]);
		AssociationGetMultiCriteria criteria = (AssociationGetMultiCriteria) state_[4];
		JoinPoint joinPoint = (JoinPoint) state_[5];
		return ApiBaseImpl.getAssociationsByLocators_aroundBody162(apiBase,
				context, locators, longValue, criteria, joinPoint);
	}
}
