/*
 * Defers one call to getActiveLinks_aroundBody62 for around advice; run rebuilds the context,
 * long, List and criteria arguments from the captured state array and returns the body's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ActiveLinkGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ActiveLinkFacadeImpl$AjcClosure63 extends AroundClosure {

	public ActiveLinkFacadeImpl$AjcClosure63(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// The instance is taken from run's args[0], not state[0], while the remaining arguments
		// still come from state slots 1 to 5.
		Object result = ActiveLinkFacadeImpl.getActiveLinks_aroundBody62((ActiveLinkFacadeImpl) args[0], (CallContext) state[1], Conversions.longValue(state[2]), (List) state[3], (ActiveLinkGetMultiCriteria) state[4], (JoinPoint) state[5]);
		return result;
	}

}
