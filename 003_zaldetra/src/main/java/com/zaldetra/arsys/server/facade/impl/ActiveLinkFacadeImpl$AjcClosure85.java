/*
 * Holds a pending call to getActiveLinksFromDef_aroundBody84 for around advice; run rebuilds its
 * arguments from the captured state and returns what the body returns.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ActiveLinkFacadeImpl$AjcClosure85 extends AroundClosure {

	public ActiveLinkFacadeImpl$AjcClosure85(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// The args passed to run are ignored, so the target and every argument come from the state
		// captured at construction.
		Object result = ActiveLinkFacadeImpl.getActiveLinksFromDef_aroundBody84((ActiveLinkFacadeImpl) state[0], (CallContext) state[1], (byte[]) state[2], (List) state[3], Conversions.intValue(state[4]), Conversions.booleanValue(state[5]), (JoinPoint) state[6]);
		return result;
	}

}
