/*
 * Lets around advice continue into getDocumentLocators_aroundBody64. The five slots of the stored
 * state, from facade to join point, are passed on in the order the body's parameters take them.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DocumentFacadeImpl$AjcClosure65 extends AroundClosure {

	public DocumentFacadeImpl$AjcClosure65(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;

		DocumentFacadeImpl facade = (DocumentFacadeImpl) state[0];
		CallContext callContext = (CallContext) state[1];
		// The number sits boxed in slot 2, so it is unboxed to a long before the static call.
		long number = Conversions.longValue(state[2]);
		ObjectPropertyMap properties = (ObjectPropertyMap) state[3];
		JoinPoint joinPoint = (JoinPoint) state[4];
		return DocumentFacadeImpl.getDocumentLocators_aroundBody64(facade, callContext,
				number, properties, joinPoint);
	}
}
