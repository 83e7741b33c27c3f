/*
 * Lets around advice continue into getDocumentsByLocators_aroundBody74. It casts the stored
 * facade, call context, locator list, criteria and join point, and passes them on unchanged.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.DocumentGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DocumentFacadeImpl$AjcClosure75 extends AroundClosure {

	public DocumentFacadeImpl$AjcClosure75(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;

		DocumentFacadeImpl facade = (DocumentFacadeImpl) state[0];
		CallContext callContext = (CallContext) state[1];
		// The number is stored as an object, so Conversions unboxes it into the long that the
		// static body expects.
		long number = Conversions.longValue(state[2]);
		List locators = (List) state[3];
		DocumentGetMultiCriteria criteria = (DocumentGetMultiCriteria) state[4];
		JoinPoint joinPoint = (JoinPoint) state[5];
		return DocumentFacadeImpl.getDocumentsByLocators_aroundBody74(facade, callContext,
				number, locators, criteria, joinPoint);
	}
}
