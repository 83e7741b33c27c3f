/*
 * Holds a captured setAssociation call so AspectJ around advice can proceed with it: run casts the
 * seven stored slots back to their types and calls the matching around-body method.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.AssociationSetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssociationFacadeImpl$AjcClosure17 extends AroundClosure {
	public AssociationFacadeImpl$AjcClosure17(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// Slot order is fixed: facade at 0, then context, association, criteria and two strings,
		// with the join point at 6.
		AssociationFacadeImpl.setAssociation_aroundBody16((AssociationFacadeImpl) state[0], (CallContext) state[1], (Association) state[2], (AssociationSetCriteria) state[3], (String) state[4], (String) state[5], (JoinPoint) state[6]);
		// null is returned because the underlying method is void and the closure contract needs an
		// Object.
		return null;
	}
}
