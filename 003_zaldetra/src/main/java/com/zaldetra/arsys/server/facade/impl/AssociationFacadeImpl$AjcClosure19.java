/*
 * Captures one setAssociation invocation and, when the AspectJ advice proceeds, unpacks the stored
 * array into the static around-body method, discarding any result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.AssociationSetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssociationFacadeImpl$AjcClosure19 extends AroundClosure {
	public AssociationFacadeImpl$AjcClosure19(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// Each slot is cast back to the parameter type it was stored as, so the array layout must
		// match the around-body signature exactly.
		AssociationFacadeImpl.setAssociation_aroundBody18((AssociationFacadeImpl) state[0], (CallContext) state[1], (Association) state[2], (AssociationSetCriteria) state[3], (String) state[4], (String) state[5], (JoinPoint) state[6]);
		return null;
	}
}
