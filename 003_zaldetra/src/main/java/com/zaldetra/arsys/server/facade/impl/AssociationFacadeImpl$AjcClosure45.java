/*
 * Stores one getAssociation call made with a locator and criteria, and on run invokes the matching
 * around-body method with those stored values.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.AssociationGetCriteria;
import com.zaldetra.arsys.domain.locators.AssociationLocator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssociationFacadeImpl$AjcClosure45 extends AroundClosure {
	public AssociationFacadeImpl$AjcClosure45(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// The join point travels in slot 4 so the around-body method receives the same join point
		// the advice saw.
		return AssociationFacadeImpl.getAssociation_aroundBody44((AssociationFacadeImpl) state[0], (CallContext) state[1], (AssociationLocator) state[2], (AssociationGetCriteria) state[3], (JoinPoint) state[4]);
	}
}
