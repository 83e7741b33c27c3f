/*
 * Lets AspectJ around advice proceed into the rule-definition delete body, and run needs a
 * non-empty argument array whose first element is the handler.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployDefinitionHandler$AjcClosure153 extends AroundClosure {

	public BundleDeployDefinitionHandler$AjcClosure153(Object[] args) {
		super(args);
	}

	public Object run(Object[] _state) {
		Object[] state = this.state;
		// the target is taken from the proceed arguments, the rest from the stored state
		BundleDeployDefinitionHandler.deleteRuleDefInTransaction_aroundBody152((BundleDeployDefinitionHandler) _state[0], (CallContext) state[1], (String) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
		return null;
	}
}
