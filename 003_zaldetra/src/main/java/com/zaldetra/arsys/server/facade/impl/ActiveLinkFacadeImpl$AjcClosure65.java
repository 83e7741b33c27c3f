/*
 * Holds a pending call to getActiveLinks_aroundBody64 for around advice; run casts the captured
 * state slots back to their types, unboxes the long and returns the body's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ActiveLinkGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ActiveLinkFacadeImpl$AjcClosure65 extends AroundClosure {

	public ActiveLinkFacadeImpl$AjcClosure65(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// Every argument comes from state; the List cast is unchecked, so its element types are
		// not verified at this point.
		Object result = ActiveLinkFacadeImpl.getActiveLinks_aroundBody64((ActiveLinkFacadeImpl) state[0], (CallContext) state[1], Conversions.longValue(state[2]), (List) state[3], (ActiveLinkGetMultiCriteria) state[4], (JoinPoint) state[5]);
		return result;
	}

}
