/*
 * Holds a pending call to getActiveLinksFromDef_aroundBody80 so advice can proceed later; run
 * casts the captured state slots back to their types and returns the body's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ActiveLinkFacadeImpl$AjcClosure81 extends AroundClosure {

	public ActiveLinkFacadeImpl$AjcClosure81(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// This state array has seven slots, one more than the locator closures, because the
		// JoinPoint sits at index 6.
		Object result = ActiveLinkFacadeImpl.getActiveLinksFromDef_aroundBody80((ActiveLinkFacadeImpl) state[0], (CallContext) state[1], (byte[]) state[2], (List) state[3], Conversions.intValue(state[4]), Conversions.booleanValue(state[5]), (JoinPoint) state[6]);
		return result;
	}

}
