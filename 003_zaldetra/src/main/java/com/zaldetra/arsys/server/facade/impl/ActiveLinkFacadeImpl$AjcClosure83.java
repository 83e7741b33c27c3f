/*
 * Defers one call to getActiveLinksFromDef_aroundBody82 for around advice; run unpacks the
 * captured state array into typed arguments and returns the body's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ActiveLinkFacadeImpl$AjcClosure83 extends AroundClosure {

	public ActiveLinkFacadeImpl$AjcClosure83(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// Conversions unboxes state[4] to an int and state[5] to a boolean before the call is
		// made.
		Object result = ActiveLinkFacadeImpl.getActiveLinksFromDef_aroundBody82((ActiveLinkFacadeImpl) state[0], (CallContext) state[1], (byte[]) state[2], (List) state[3], Conversions.intValue(state[4]), Conversions.booleanValue(state[5]), (JoinPoint) state[6]);
		return result;
	}

}
