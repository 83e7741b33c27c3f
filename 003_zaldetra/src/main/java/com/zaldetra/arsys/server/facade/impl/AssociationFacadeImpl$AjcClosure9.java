/*
 * Resumes one createAssociation call on behalf of AspectJ around advice. Its run method restores
 * the facade, the context, the association, two strings and the join point from state slots 0 to 5
 * and calls the static body method.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssociationFacadeImpl$AjcClosure9 extends AroundClosure {

	public AssociationFacadeImpl$AjcClosure9(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		AssociationFacadeImpl ret = (AssociationFacadeImpl) state[0];
		CallContext userContext = (CallContext) state[1];
		Association association = (Association) state[2];

		// The strings in slots 3 and 4 are passed in that order, so the packing order must match
		// the body method's parameters.
		AssociationFacadeImpl.createAssociation_aroundBody8(ret, userContext,
				association, (String) state[3], (String) state[4],
				(JoinPoint) state[5]);
		// The body's outcome is not returned, so proceeding through this closure always yields
		// null.
		return null;
	}
}
