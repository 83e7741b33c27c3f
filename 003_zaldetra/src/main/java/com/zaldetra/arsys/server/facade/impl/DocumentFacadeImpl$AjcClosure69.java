/*
 * Lets around advice continue into getDocumentsByLocators_aroundBody68. The target facade comes
 * from the array passed to run. The call context, number, locator list, criteria and join point
 * come from state slots 1 to 5.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.DocumentGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DocumentFacadeImpl$AjcClosure69 extends AroundClosure {

	public DocumentFacadeImpl$AjcClosure69(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;

		// the target instance is taken from the run arguments, the rest from the stored state
		DocumentFacadeImpl facade = (DocumentFacadeImpl) args[0];
		CallContext callContext = (CallContext) state[1];
		// The number is held boxed, so Conversions turns it back into a long for the body's
		// parameter.
		long number = Conversions.longValue(state[2]);
		// The locator list is passed on as the raw List type, and the body receives it unchanged.
		List locators = (List) state[3];
		DocumentGetMultiCriteria criteria = (DocumentGetMultiCriteria) state[4];
		JoinPoint joinPoint = (JoinPoint) state[5];
		return DocumentFacadeImpl.getDocumentsByLocators_aroundBody68(facade, callContext,
				number, locators, criteria, joinPoint);
	}
}
