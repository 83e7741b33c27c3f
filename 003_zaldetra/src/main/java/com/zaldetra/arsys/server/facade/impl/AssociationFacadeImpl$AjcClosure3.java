/*
 * Resumes a createAssociation call for AspectJ around advice: run casts the six captured slots
 * back to facade, context, association and two strings, then calls the around-body method.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssociationFacadeImpl$AjcClosure3 extends AroundClosure {
	public AssociationFacadeImpl$AjcClosure3(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// The join point sits in slot 5 here, one earlier than in the seven-slot closures, because
		// this call has one argument fewer.
		AssociationFacadeImpl.createAssociation_aroundBody2((AssociationFacadeImpl) state[0], (CallContext) state[1], (Association) state[2], (String) state[3], (String) state[4], (JoinPoint) state[5]);
		// Creation returns nothing, so null is given back.
		return null;
	}
}
