/*
 * Lets around advice continue into getDocumentsByLocators_aroundBody72. run takes every argument,
 * including the target facade, from the state array stored by the constructor.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.DocumentGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DocumentFacadeImpl$AjcClosure73 extends AroundClosure {

	public DocumentFacadeImpl$AjcClosure73(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;

		DocumentFacadeImpl facade = (DocumentFacadeImpl) state[0];
		CallContext callContext = (CallContext) state[1];
		// The boxed number in slot 2 becomes a primitive long. The remaining slots are cast in the
		// same order the body's parameters take them.
		long number = Conversions.longValue(state[2]);
		List locators = (List) state[3];
		DocumentGetMultiCriteria criteria = (DocumentGetMultiCriteria) state[4];
		JoinPoint joinPoint = (JoinPoint) state[5];
		return DocumentFacadeImpl.getDocumentsByLocators_aroundBody72(facade, callContext,
				number, locators, criteria, joinPoint);
	}
}
