/*
 * Wraps one deleteAssociation invocation for AspectJ around advice: the constructor keeps the
 * seven-slot state array and run replays it into the around-body method.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssociationFacadeImpl$AjcClosure25 extends AroundClosure {
	public AssociationFacadeImpl$AjcClosure25(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// Every value, the receiver included, is read from the captured state, so changes made by
		// the advice to run's arguments do not reach this call.
		AssociationFacadeImpl.deleteAssociation_aroundBody24((AssociationFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (DeleteOptions) state[3], (String) state[4], (String) state[5], (JoinPoint) state[6]);
		return null;
	}
}
