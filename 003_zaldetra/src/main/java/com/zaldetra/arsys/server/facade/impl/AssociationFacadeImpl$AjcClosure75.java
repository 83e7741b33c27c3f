/*
 * Resumes one getAssociationLocators call on behalf of AspectJ around advice. State slots 0 to 8
 * hold the facade, the user context, reconcilicationId, maxReferences, maxLocators, the selected
 * properties, firstRetrieved, returnCount and the join point. run restores them in that order and
 * forwards them to the static body method.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AssociationFacadeImpl$AjcClosure75 extends AroundClosure {

	public AssociationFacadeImpl$AjcClosure75(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		AssociationFacadeImpl facade = (AssociationFacadeImpl) state[0];
		CallContext userContext = (CallContext) state[1];
		String reconcilicationId = (String) state[2];
		int maxReferences = Conversions.intValue(state[3]);
		int maxLocators = Conversions.intValue(state[4]);
		ObjectPropertyMap selectProperties = (ObjectPropertyMap) state[5];
		// firstRetrieved is the one argument unboxed as a long. Reading it with intValue would not
		// match the body method's parameter type.
		long firstRetrieved = Conversions.longValue(state[6]);
		int returnCount = Conversions.intValue(state[7]);
		return AssociationFacadeImpl.getAssociationLocators_aroundBody74(
				facade, userContext, reconcilicationId, maxReferences,
				maxLocators, selectProperties, firstRetrieved, returnCount,
				(JoinPoint) state[8]);
	}
}
