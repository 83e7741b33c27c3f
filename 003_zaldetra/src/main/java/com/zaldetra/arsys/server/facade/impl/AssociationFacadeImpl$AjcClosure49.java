/*
 * Captures a getAssociationNames call with a string and three ints and replays it, on run, through
 * the static around-body method.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AssociationFacadeImpl$AjcClosure49 extends AroundClosure {
	public AssociationFacadeImpl$AjcClosure49(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// Slots 3, 4 and 5 are boxed integers in the state array and must be unboxed to match the
		// primitive int parameters.
		return AssociationFacadeImpl.getAssociationNames_aroundBody48((AssociationFacadeImpl) state[0], (CallContext) state[1], (String) state[2], Conversions.intValue(state[3]), Conversions.intValue(state[4]),
				Conversions.intValue(state[5]), (JoinPoint) state[6]);
	}
}
