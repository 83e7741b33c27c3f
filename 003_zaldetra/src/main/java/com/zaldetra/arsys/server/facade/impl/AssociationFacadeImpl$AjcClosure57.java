/*
 * Stores a two-int getAssociationNames call and replays it through the static around-body method
 * when the AspectJ advice proceeds.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AssociationFacadeImpl$AjcClosure57 extends AroundClosure {
	public AssociationFacadeImpl$AjcClosure57(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// With only two ints the state has six slots, so the join point moves to index 5.
		return AssociationFacadeImpl.getAssociationNames_aroundBody56((AssociationFacadeImpl) state[0], (CallContext) state[1], (String) state[2], Conversions.intValue(state[3]), Conversions.intValue(state[4]), (JoinPoint) state[5]);
	}
}
