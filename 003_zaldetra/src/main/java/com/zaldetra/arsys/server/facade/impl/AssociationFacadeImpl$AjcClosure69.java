/*
 * Around closure for one getAssociationNames call. The constructor stores the packed arguments as
 * state, and run restores the facade, the user context and maxRecords from slots 0 to 2, then
 * forwards them with the join point in slot 3 to the static body method.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AssociationFacadeImpl$AjcClosure69 extends AroundClosure {

	public AssociationFacadeImpl$AjcClosure69(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		AssociationFacadeImpl facade = (AssociationFacadeImpl) state[0];
		CallContext userContext = (CallContext) state[1];
		// Slot 2 must hold a number, because Conversions unboxes it into the int parameter the
		// body method expects.
		int maxRecords = Conversions.intValue(state[2]);
		return AssociationFacadeImpl.getAssociationNames_aroundBody68(
				facade, userContext, maxRecords, (JoinPoint) state[3]);
	}
}
