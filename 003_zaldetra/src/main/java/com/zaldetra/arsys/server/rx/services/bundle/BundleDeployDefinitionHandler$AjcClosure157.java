/*
 * Closure through which AspectJ around advice runs the rule-definition delete body on the handler
 * and arguments saved at construction.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployDefinitionHandler$AjcClosure157 extends AroundClosure {

	public BundleDeployDefinitionHandler$AjcClosure157(Object[] args) {
		super(args);
	}

	public Object run(Object[] _state) {
		Object[] state = this.state;
		// Returns null because the body call's outcome is not passed back, and any unchecked
		// exception from the body passes straight up to the advice.
		BundleDeployDefinitionHandler.deleteRuleDefInTransaction_aroundBody156((BundleDeployDefinitionHandler) state[0], (CallContext) state[1], (String) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
		return null;
	}
}
