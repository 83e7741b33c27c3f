/*
 * Lets around advice continue into getDocumentsByLocators_aroundBody70 by unpacking six state
 * slots. These are the facade, call context, boxed number, locator list, criteria and join point.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.DocumentGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DocumentFacadeImpl$AjcClosure71 extends AroundClosure {

	public DocumentFacadeImpl$AjcClosure71(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;

		DocumentFacadeImpl facade = (DocumentFacadeImpl) state[0];
		CallContext callContext = (CallContext) state[1];
		// Slot 2 is unboxed to a long. Every other slot is only cast, so a slot with the wrong
		// type fails with ClassCastException.
		long number = Conversions.longValue(state[2]);
		List locators = (List) state[3];
		DocumentGetMultiCriteria criteria = (DocumentGetMultiCriteria) state[4];
		JoinPoint joinPoint = (JoinPoint) state[5];
		return DocumentFacadeImpl.getDocumentsByLocators_aroundBody70(facade, callContext,
				number, locators, criteria, joinPoint);
	}
}
