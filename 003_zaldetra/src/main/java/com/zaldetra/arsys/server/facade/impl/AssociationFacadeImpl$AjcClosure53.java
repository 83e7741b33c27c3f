/*
 * Lets AspectJ around advice resume getAssociationNames with a string and three ints by unpacking
 * the seven-slot state array into the around-body method.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AssociationFacadeImpl$AjcClosure53 extends AroundClosure {
	public AssociationFacadeImpl$AjcClosure53(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// The join point sits at slot 6, after the three unboxed int values in slots 3 to 5.
		return AssociationFacadeImpl.getAssociationNames_aroundBody52((AssociationFacadeImpl) state[0], (CallContext) state[1], (String) state[2], Conversions.intValue(state[3]), Conversions.intValue(state[4]),
				Conversions.intValue(state[5]), (JoinPoint) state[6]);
	}
}
