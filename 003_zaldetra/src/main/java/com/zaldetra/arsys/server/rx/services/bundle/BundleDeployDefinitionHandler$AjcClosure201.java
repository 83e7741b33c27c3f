/*
 * Resumes deleteRoleInTransaction_aroundBody200 for around advice, mixing one value taken from
 * run's arguments with four values held in state.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployDefinitionHandler$AjcClosure201 extends AroundClosure {

	public BundleDeployDefinitionHandler$AjcClosure201(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// The handler is read from args[0] rather than state[0], so whoever calls run must place
		// the target object first in that array. Slots 1 to 4 still come from the stored state.
		BundleDeployDefinitionHandler handler = (BundleDeployDefinitionHandler) args[0];
		CallContext callContext = (CallContext) state[1];
		String text1 = (String) state[2];
		String text2 = (String) state[3];
		JoinPoint joinPoint = (JoinPoint) state[4];
		BundleDeployDefinitionHandler.deleteRoleInTransaction_aroundBody200(handler, callContext, text1, text2,
				joinPoint);
		// Nothing is returned from the body call, so null goes back to the advice.
		return null;
	}
}
