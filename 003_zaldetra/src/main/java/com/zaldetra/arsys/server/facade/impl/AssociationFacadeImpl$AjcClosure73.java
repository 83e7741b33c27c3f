/*
 * Around closure for one getAssociationLocators call. The constructor keeps the packed argument
 * array as state. run casts or unboxes each of the nine slots in order (facade, user context,
 * reconcilicationId, two limits, property selection, firstRetrieved, returnCount, join point) and
 * returns the static body method's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AssociationFacadeImpl$AjcClosure73 extends AroundClosure {

	public AssociationFacadeImpl$AjcClosure73(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		AssociationFacadeImpl facade = (AssociationFacadeImpl) state[0];
		CallContext userContext = (CallContext) state[1];
		String reconcilicationId = (String) state[2];
		// The int slots 3, 4 and 7 and the long slot 6 are unboxed with the Conversions method
		// that matches each parameter's primitive type.
		int maxReferences = Conversions.intValue(state[3]);
		int maxLocators = Conversions.intValue(state[4]);
		ObjectPropertyMap selectProperties = (ObjectPropertyMap) state[5];
		long firstRetrieved = Conversions.longValue(state[6]);
		int returnCount = Conversions.intValue(state[7]);
		return AssociationFacadeImpl.getAssociationLocators_aroundBody72(
				facade, userContext, reconcilicationId, maxReferences,
				maxLocators, selectProperties, firstRetrieved, returnCount,
				(JoinPoint) state[8]);
	}
}
