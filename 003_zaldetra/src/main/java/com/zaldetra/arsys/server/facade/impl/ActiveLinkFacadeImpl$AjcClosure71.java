/*
 * Defers one call to getActiveLinksByLocators_aroundBody70 for around advice; run unpacks the
 * captured context, long, List and criteria arguments and returns the body's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ActiveLinkGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ActiveLinkFacadeImpl$AjcClosure71 extends AroundClosure {

	public ActiveLinkFacadeImpl$AjcClosure71(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// The instance is read from run's args[0] instead of state[0], so the caller of run
		// supplies the target; slots 1 to 5 still come from state.
		Object result = ActiveLinkFacadeImpl.getActiveLinksByLocators_aroundBody70((ActiveLinkFacadeImpl) args[0], (CallContext) state[1], Conversions.longValue(state[2]), (List) state[3], (ActiveLinkGetMultiCriteria) state[4], (JoinPoint) state[5]);
		return result;
	}

}
