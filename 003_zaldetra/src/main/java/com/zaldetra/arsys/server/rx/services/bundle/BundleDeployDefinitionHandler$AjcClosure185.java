/*
 * Lets AspectJ around advice proceed into the event-definition delete body, and run needs a
 * non-null argument array of at least one element.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployDefinitionHandler$AjcClosure185 extends AroundClosure {

	public BundleDeployDefinitionHandler$AjcClosure185(Object[] args) {
		super(args);
	}

	public Object run(Object[] _state) {
		Object[] state = this.state;
		// the target is taken from the proceed arguments, the rest from the stored state
		BundleDeployDefinitionHandler.deleteEventDefInTransaction_aroundBody184((BundleDeployDefinitionHandler) _state[0], (CallContext) state[1], (String) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
		return null;
	}
}
