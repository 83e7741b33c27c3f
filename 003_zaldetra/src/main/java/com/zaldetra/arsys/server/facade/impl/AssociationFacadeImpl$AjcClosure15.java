/*
 * Resumes a setAssociation call for AspectJ around advice by replaying the captured facade,
 * context, association, criteria and two strings into the static around-body method.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.AssociationSetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssociationFacadeImpl$AjcClosure15 extends AroundClosure {
	public AssociationFacadeImpl$AjcClosure15(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// The parameter array handed to run is ignored here; every value, the receiver included,
		// comes from the state stored at construction.
		AssociationFacadeImpl.setAssociation_aroundBody14((AssociationFacadeImpl) state[0], (CallContext) state[1], (Association) state[2], (AssociationSetCriteria) state[3], (String) state[4], (String) state[5], (JoinPoint) state[6]);
		// The resumed method yields nothing, but run must return an Object, so it answers null.
		return null;
	}
}
