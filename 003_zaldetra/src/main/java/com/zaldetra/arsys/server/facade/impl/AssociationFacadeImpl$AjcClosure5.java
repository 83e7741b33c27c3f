/*
 * Resumes a createAssociation call for AspectJ around advice, casting the captured facade,
 * context, association and two strings back and invoking the around-body method.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssociationFacadeImpl$AjcClosure5 extends AroundClosure {
	public AssociationFacadeImpl$AjcClosure5(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// Six slots are expected, with the join point last at index 5; the args parameter of run
		// is not read.
		AssociationFacadeImpl.createAssociation_aroundBody4((AssociationFacadeImpl) state[0], (CallContext) state[1], (Association) state[2], (String) state[3], (String) state[4], (JoinPoint) state[5]);
		// Creation is void, so run returns null.
		return null;
	}
}
