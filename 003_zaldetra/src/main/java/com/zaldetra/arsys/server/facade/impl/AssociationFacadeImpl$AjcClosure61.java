/*
 * Wraps one getAssociationNames call with a string and two ints, and on run hands the unpacked
 * values to the around-body method and returns its result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AssociationFacadeImpl$AjcClosure61 extends AroundClosure {
	public AssociationFacadeImpl$AjcClosure61(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// Slots 3 and 4 hold boxed integers that must be unboxed to match the primitive parameters
		// of the around-body method.
		return AssociationFacadeImpl.getAssociationNames_aroundBody60((AssociationFacadeImpl) state[0], (CallContext) state[1], (String) state[2], Conversions.intValue(state[3]), Conversions.intValue(state[4]), (JoinPoint) state[5]);
	}
}
