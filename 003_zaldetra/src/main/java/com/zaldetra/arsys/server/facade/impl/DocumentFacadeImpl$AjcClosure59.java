/*
 * Lets AspectJ around advice continue into the advised getDocuments call. The constructor hands
 * the captured arguments to AroundClosure as its state array, and run reads that array back slot
 * by slot into typed locals. It then passes them to the static getDocuments_aroundBody58 and
 * returns its result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.DocumentGetMultiCriteria;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DocumentFacadeImpl$AjcClosure59 extends AroundClosure {

	public DocumentFacadeImpl$AjcClosure59(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;

		DocumentFacadeImpl facade = (DocumentFacadeImpl) state[0];
		CallContext callContext = (CallContext) state[1];
		// Slots 2 and 4 hold boxed primitives, so Conversions turns them back into a long and a
		// boolean. The slot order must match the order in which the state array was filled, or a
		// cast fails with ClassCastException.
		long number = Conversions.longValue(state[2]);
		String text = (String) state[3];
		boolean flag = Conversions.booleanValue(state[4]);
		List firstList = (List) state[5];
		DocumentGetMultiCriteria criteria = (DocumentGetMultiCriteria) state[6];
		ObjectPropertyMap properties = (ObjectPropertyMap) state[7];
		List secondList = (List) state[8];
		JoinPoint joinPoint = (JoinPoint) state[9];
		return DocumentFacadeImpl.getDocuments_aroundBody58(facade, callContext, number, text,
				flag, firstList, criteria, properties, secondList,
				joinPoint);
	}
}
