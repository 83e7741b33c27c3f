/*
 * Keeps an around-advised active link fetch by locators and passes the stored long, locator list
 * and criteria to the static body when proceed runs.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.ActiveLinkGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure17 extends AroundClosure {

	public ApiBaseImpl$AjcClosure17(Object[] state) {
		super(state);
	}

	public Object run(Object[] state) {
		Object[] state_ = this.state;
		ApiBaseImpl apiBase = (ApiBaseImpl) state_[0];
		InternalCallContext context = (InternalCallContext) state_[1];
		// As in the other active link closure, the long precedes the list. The association locator
		// closure uses the opposite order.
		long longValue = Conversions.longValue(state_[2]);
		List locators = (List) state_[3];
		ActiveLinkGetMultiCriteria criteria = (ActiveLinkGetMultiCriteria) state_[4];
		JoinPoint joinPoint = (JoinPoint) state_[5];
		return ApiBaseImpl.getActiveLinksByLocators_aroundBody16(apiBase,
				context, longValue, locators, criteria, joinPoint);
	}
}
