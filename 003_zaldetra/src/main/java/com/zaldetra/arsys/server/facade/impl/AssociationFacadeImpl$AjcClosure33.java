/*
 * Stores a getAssociation invocation, keyed by a string and get criteria, and on run replays it
 * through the static around-body method, returning its result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.AssociationGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssociationFacadeImpl$AjcClosure33 extends AroundClosure {
	public AssociationFacadeImpl$AjcClosure33(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// All five slots, including the receiver in slot 0, come from the captured state; the join
		// point is in slot 4.
		return AssociationFacadeImpl.getAssociation_aroundBody32((AssociationFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (AssociationGetCriteria) state[3], (JoinPoint) state[4]);
	}
}
