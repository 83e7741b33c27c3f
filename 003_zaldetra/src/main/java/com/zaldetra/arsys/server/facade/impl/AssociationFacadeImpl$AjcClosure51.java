/*
 * Holds a getAssociationNames call with three int parameters so AspectJ advice can proceed with
 * it, returning the around-body method's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AssociationFacadeImpl$AjcClosure51 extends AroundClosure {
	public AssociationFacadeImpl$AjcClosure51(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// The receiver is taken from captured state, not from run's arguments, and the int slots
		// are unboxed through Conversions.
		return AssociationFacadeImpl.getAssociationNames_aroundBody50((AssociationFacadeImpl) state[0], (CallContext) state[1], (String) state[2], Conversions.intValue(state[3]), Conversions.intValue(state[4]),
				Conversions.intValue(state[5]), (JoinPoint) state[6]);
	}
}
