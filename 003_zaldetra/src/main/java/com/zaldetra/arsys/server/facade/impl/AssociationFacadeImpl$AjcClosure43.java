/*
 * Resumes a getAssociation call by AssociationLocator for AspectJ around advice, unpacking the
 * five captured slots and returning the lookup result as an Object.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.AssociationGetCriteria;
import com.zaldetra.arsys.domain.locators.AssociationLocator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssociationFacadeImpl$AjcClosure43 extends AroundClosure {
	public AssociationFacadeImpl$AjcClosure43(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// Every argument, the receiver included, is read from captured state; the advice's proceed
		// arguments are not consulted.
		return AssociationFacadeImpl.getAssociation_aroundBody42((AssociationFacadeImpl) state[0], (CallContext) state[1], (AssociationLocator) state[2], (AssociationGetCriteria) state[3], (JoinPoint) state[4]);
	}
}
