/*
 * Lets AspectJ around advice resume a getAssociation call that finds the association through an
 * AssociationLocator and get criteria, handing the result straight back.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.AssociationGetCriteria;
import com.zaldetra.arsys.domain.locators.AssociationLocator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssociationFacadeImpl$AjcClosure39 extends AroundClosure {
	public AssociationFacadeImpl$AjcClosure39(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// The facade is cast from run's own argument array, while locator, criteria, context and
		// join point come from the state saved at construction.
		return AssociationFacadeImpl.getAssociation_aroundBody38((AssociationFacadeImpl) args[0], (CallContext) state[1], (AssociationLocator) state[2], (AssociationGetCriteria) state[3], (JoinPoint) state[4]);
	}
}
