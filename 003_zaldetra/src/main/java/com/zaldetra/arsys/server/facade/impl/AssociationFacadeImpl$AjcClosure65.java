/*
 * Lets AspectJ around advice resume one getAssociationNames call. The constructor keeps the packed
 * arguments as the closure's state, and run casts the facade, the user context and maxRecords back
 * out of fixed slots, then calls the static body method.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AssociationFacadeImpl$AjcClosure65 extends AroundClosure {

	public AssociationFacadeImpl$AjcClosure65(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		AssociationFacadeImpl facade = (AssociationFacadeImpl) state[0];
		CallContext userContext = (CallContext) state[1];
		// Slots 0 to 3 must follow the order in which the caller packed them. A shifted slot fails
		// at these casts with a ClassCastException.
		int maxRecords = Conversions.intValue(state[2]);
		return AssociationFacadeImpl.getAssociationNames_aroundBody64(
				facade, userContext, maxRecords, (JoinPoint) state[3]);
	}
}
