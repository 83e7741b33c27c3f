/*
 * Resumes one getAssociationLocators call for AspectJ around advice. Its run method takes the user
 * context, reconcilicationId, the two limits, the property selection, firstRetrieved, returnCount
 * and the join point out of state slots 1 to 8. It passes them, together with the facade, to the
 * static body method and returns that method's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AssociationFacadeImpl$AjcClosure71 extends AroundClosure {

	public AssociationFacadeImpl$AjcClosure71(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		AssociationFacadeImpl ret = (AssociationFacadeImpl) args[0];
		CallContext userContext = (CallContext) state[1];
		String reconcilicationId = (String) state[2];
		int maxReferences = Conversions.intValue(state[3]);
		int maxLocators = Conversions.intValue(state[4]);
		ObjectPropertyMap selectProperties = (ObjectPropertyMap) state[5];
		// Slot 6 is converted with longValue and not intValue, because the body method takes
		// firstRetrieved as a long. The counts in slots 3, 4 and 7 are ints.
		long firstRetrieved = Conversions.longValue(state[6]);
		int returnCount = Conversions.intValue(state[7]);
		return AssociationFacadeImpl.getAssociationLocators_aroundBody70(ret,
				userContext, reconcilicationId, maxReferences, maxLocators,
				selectProperties, firstRetrieved, returnCount,
				(JoinPoint) state[8]);
	}
}
