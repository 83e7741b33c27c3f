/*
 * Resumes one getAssociationNames call for AspectJ around advice. It reads the user context,
 * reconcilicationId, the two limits, the property selection, firstRetrieved, returnCount and the
 * join point from state slots 1 to 8. These are passed with the facade to the static body method,
 * and that method's result becomes the closure's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AssociationFacadeImpl$AjcClosure79 extends AroundClosure {

	public AssociationFacadeImpl$AjcClosure79(Object[] args) {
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
		// Slot 6 is unboxed with longValue because the body method takes firstRetrieved as a long.
		// The other numeric slots become ints.
		long firstRetrieved = Conversions.longValue(state[6]);
		int returnCount = Conversions.intValue(state[7]);
		return AssociationFacadeImpl.getAssociationNames_aroundBody78(ret,
				userContext, reconcilicationId, maxReferences, maxLocators,
				selectProperties, firstRetrieved, returnCount,
				(JoinPoint) state[8]);
	}
}
