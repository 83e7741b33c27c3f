/*
 * Defers one call to getActiveLinks_aroundBody66 so advice can proceed later; run unpacks six
 * captured state slots into typed arguments and hands back the body's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ActiveLinkGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ActiveLinkFacadeImpl$AjcClosure67 extends AroundClosure {

	public ActiveLinkFacadeImpl$AjcClosure67(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// state[2] holds the long in boxed form, so Conversions.longValue turns it back into a
		// primitive before the call.
		Object result = ActiveLinkFacadeImpl.getActiveLinks_aroundBody66((ActiveLinkFacadeImpl) state[0], (CallContext) state[1], Conversions.longValue(state[2]), (List) state[3], (ActiveLinkGetMultiCriteria) state[4], (JoinPoint) state[5]);
		return result;
	}

}
