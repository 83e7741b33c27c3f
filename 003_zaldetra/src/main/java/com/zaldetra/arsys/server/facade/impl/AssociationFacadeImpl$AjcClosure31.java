/*
 * Lets AspectJ around advice proceed with a getAssociation call taking a string and get criteria,
 * returning the around-body method's result unchanged to the advice.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.AssociationGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssociationFacadeImpl$AjcClosure31 extends AroundClosure {
	public AssociationFacadeImpl$AjcClosure31(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// The receiver is cast from the array passed to run, so the first element the advice
		// supplies decides which facade runs; the rest comes from captured state.
		return AssociationFacadeImpl.getAssociation_aroundBody30((AssociationFacadeImpl) args[0], (CallContext) state[1], (String) state[2], (AssociationGetCriteria) state[3], (JoinPoint) state[4]);
	}
}
