/*
 * Resumes a getAssociation call for AspectJ around advice by unpacking facade, context, string,
 * criteria and join point from the captured array and returning the lookup result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.AssociationGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssociationFacadeImpl$AjcClosure35 extends AroundClosure {
	public AssociationFacadeImpl$AjcClosure35(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// The result is returned as an Object; the advice is responsible for casting it back to
		// the declared return type.
		return AssociationFacadeImpl.getAssociation_aroundBody34((AssociationFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (AssociationGetCriteria) state[3], (JoinPoint) state[4]);
	}
}
