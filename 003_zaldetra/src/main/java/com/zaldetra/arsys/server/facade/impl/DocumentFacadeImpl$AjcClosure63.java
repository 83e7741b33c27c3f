/*
 * Lets around advice continue into getDocumentLocators_aroundBody62 by unpacking the state array
 * held by AroundClosure. Slot 0 is the facade, 1 the call context, 2 the boxed number, 3 the
 * property map and 4 the join point.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DocumentFacadeImpl$AjcClosure63 extends AroundClosure {

	public DocumentFacadeImpl$AjcClosure63(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;

		DocumentFacadeImpl facade = (DocumentFacadeImpl) state[0];
		CallContext callContext = (CallContext) state[1];
		// Conversions turns the boxed value in slot 2 back into a long. A slot of any other type
		// makes a cast fail.
		long number = Conversions.longValue(state[2]);
		ObjectPropertyMap properties = (ObjectPropertyMap) state[3];
		JoinPoint joinPoint = (JoinPoint) state[4];
		return DocumentFacadeImpl.getDocumentLocators_aroundBody62(facade, callContext,
				number, properties, joinPoint);
	}
}
