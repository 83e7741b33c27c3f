/*
 * Lets around advice continue into getDocumentLocators_aroundBody66. run reads the facade, call
 * context, boxed number, property map and join point from the stored state and passes them to the
 * body unchanged.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DocumentFacadeImpl$AjcClosure67 extends AroundClosure {

	public DocumentFacadeImpl$AjcClosure67(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;

		DocumentFacadeImpl facade = (DocumentFacadeImpl) state[0];
		CallContext callContext = (CallContext) state[1];
		// The slot indexes must line up with the order in which the state array was filled.
		long number = Conversions.longValue(state[2]);
		ObjectPropertyMap properties = (ObjectPropertyMap) state[3];
		JoinPoint joinPoint = (JoinPoint) state[4];
		return DocumentFacadeImpl.getDocumentLocators_aroundBody66(facade, callContext,
				number, properties, joinPoint);
	}
}
