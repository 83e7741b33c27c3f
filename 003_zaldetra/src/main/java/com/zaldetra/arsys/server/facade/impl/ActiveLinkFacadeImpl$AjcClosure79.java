/*
 * Defers one call to getActiveLinksFromDef_aroundBody78 for around advice; run rebuilds the byte
 * array, List, int and boolean arguments from seven captured state slots.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ActiveLinkFacadeImpl$AjcClosure79 extends AroundClosure {

	public ActiveLinkFacadeImpl$AjcClosure79(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// The instance comes from run's args[0], not state[0]; state[4] and state[5] are unboxed
		// to int and boolean.
		Object result = ActiveLinkFacadeImpl.getActiveLinksFromDef_aroundBody78((ActiveLinkFacadeImpl) args[0], (CallContext) state[1], (byte[]) state[2], (List) state[3], Conversions.intValue(state[4]), Conversions.booleanValue(state[5]), (JoinPoint) state[6]);
		return result;
	}

}
