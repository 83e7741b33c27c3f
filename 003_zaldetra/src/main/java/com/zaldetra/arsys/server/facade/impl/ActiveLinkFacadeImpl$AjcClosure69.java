/*
 * Holds a pending call to getActiveLinks_aroundBody68 for around advice; run rebuilds its
 * arguments from the captured state array and returns whatever the body returns.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ActiveLinkGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ActiveLinkFacadeImpl$AjcClosure69 extends AroundClosure {

	public ActiveLinkFacadeImpl$AjcClosure69(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// The args passed to run are ignored, so the target and every argument come from the state
		// captured at construction.
		Object result = ActiveLinkFacadeImpl.getActiveLinks_aroundBody68((ActiveLinkFacadeImpl) state[0], (CallContext) state[1], Conversions.longValue(state[2]), (List) state[3], (ActiveLinkGetMultiCriteria) state[4], (JoinPoint) state[5]);
		return result;
	}

}
