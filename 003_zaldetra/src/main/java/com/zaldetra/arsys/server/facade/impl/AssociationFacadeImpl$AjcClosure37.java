/*
 * Wraps one getAssociation call so AspectJ around advice can proceed with it: the constructor
 * stores the state and run passes it to the around-body method.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.AssociationGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssociationFacadeImpl$AjcClosure37 extends AroundClosure {
	public AssociationFacadeImpl$AjcClosure37(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// The parameter array handed to run goes unused, so whatever the advice passes when
		// proceeding has no effect on this call.
		return AssociationFacadeImpl.getAssociation_aroundBody36((AssociationFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (AssociationGetCriteria) state[3], (JoinPoint) state[4]);
	}
}
