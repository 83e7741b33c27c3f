/*
 * Holds a locator-based getAssociation call and, when AspectJ advice proceeds, replays the
 * captured facade, context, locator and criteria through the static around-body method.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.AssociationGetCriteria;
import com.zaldetra.arsys.domain.locators.AssociationLocator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssociationFacadeImpl$AjcClosure41 extends AroundClosure {
	public AssociationFacadeImpl$AjcClosure41(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// Slot 2 must hold an AssociationLocator rather than a string, which sets this closure
		// apart from the string-keyed getAssociation closures.
		return AssociationFacadeImpl.getAssociation_aroundBody40((AssociationFacadeImpl) state[0], (CallContext) state[1], (AssociationLocator) state[2], (AssociationGetCriteria) state[3], (JoinPoint) state[4]);
	}
}
