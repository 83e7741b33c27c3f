/*
 * Lets around advice continue into getDocumentLocators_aroundBody60. The facade comes from the
 * array given to run, while the call context, number, property map and join point come from state
 * slots 1 to 4.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DocumentFacadeImpl$AjcClosure61 extends AroundClosure {

	public DocumentFacadeImpl$AjcClosure61(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;

		// the target instance is taken from the run arguments, the rest from the stored state
		DocumentFacadeImpl facade = (DocumentFacadeImpl) args[0];
		CallContext callContext = (CallContext) state[1];
		// The number is stored boxed in the state array, so Conversions turns it back into the
		// primitive long that the body expects.
		long number = Conversions.longValue(state[2]);
		ObjectPropertyMap properties = (ObjectPropertyMap) state[3];
		JoinPoint joinPoint = (JoinPoint) state[4];
		return DocumentFacadeImpl.getDocumentLocators_aroundBody60(facade, callContext,
				number, properties, joinPoint);
	}
}
