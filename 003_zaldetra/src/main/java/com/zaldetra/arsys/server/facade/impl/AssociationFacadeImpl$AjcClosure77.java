/*
 * Around closure that lets advice proceed into one getAssociationLocators call. The constructor
 * keeps the packed arguments as state. run casts the facade, the context, reconcilicationId and
 * the property selection back out of their slots, unboxes the numeric limits, and returns what the
 * static body method returns.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AssociationFacadeImpl$AjcClosure77 extends AroundClosure {

	public AssociationFacadeImpl$AjcClosure77(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		AssociationFacadeImpl facade = (AssociationFacadeImpl) state[0];
		CallContext userContext = (CallContext) state[1];
		String reconcilicationId = (String) state[2];
		// The slot order 0 to 8 must match the order in which the array was packed. A shift would
		// surface as a ClassCastException at one of these casts.
		int maxReferences = Conversions.intValue(state[3]);
		int maxLocators = Conversions.intValue(state[4]);
		ObjectPropertyMap selectProperties = (ObjectPropertyMap) state[5];
		long firstRetrieved = Conversions.longValue(state[6]);
		int returnCount = Conversions.intValue(state[7]);
		return AssociationFacadeImpl.getAssociationLocators_aroundBody76(
				facade, userContext, reconcilicationId, maxReferences,
				maxLocators, selectProperties, firstRetrieved, returnCount,
				(JoinPoint) state[8]);
	}
}
