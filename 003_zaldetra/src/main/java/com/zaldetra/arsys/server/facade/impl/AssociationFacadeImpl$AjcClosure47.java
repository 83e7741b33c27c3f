/*
 * Lets AspectJ around advice proceed with a getAssociationNames call that takes a string and three
 * int values, returning the name result to the advice.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AssociationFacadeImpl$AjcClosure47 extends AroundClosure {
	public AssociationFacadeImpl$AjcClosure47(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// The facade comes from run's argument array; the three ints are stored boxed, so
		// Conversions unboxes slots 3 to 5 before the call.
		return AssociationFacadeImpl.getAssociationNames_aroundBody46((AssociationFacadeImpl) args[0], (CallContext) state[1], (String) state[2], Conversions.intValue(state[3]), Conversions.intValue(state[4]),
				Conversions.intValue(state[5]), (JoinPoint) state[6]);
	}
}
