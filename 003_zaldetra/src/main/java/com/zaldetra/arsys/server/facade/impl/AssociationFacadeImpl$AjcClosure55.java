/*
 * Resumes a getAssociationNames call taking a string and two int values for AspectJ around advice,
 * returning the around-body method's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AssociationFacadeImpl$AjcClosure55 extends AroundClosure {
	public AssociationFacadeImpl$AjcClosure55(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// The facade is cast from run's own argument array; the two ints in slots 3 and 4 are
		// unboxed, and the join point is in slot 5.
		return AssociationFacadeImpl.getAssociationNames_aroundBody54((AssociationFacadeImpl) args[0], (CallContext) state[1], (String) state[2], Conversions.intValue(state[3]), Conversions.intValue(state[4]), (JoinPoint) state[5]);
	}
}
