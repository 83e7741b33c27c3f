/*
 * Defers one call to getActiveLinkLocators_aroundBody56 for around advice, rebuilding its
 * arguments from the state array given at construction and passing back whatever the body returns.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ActiveLinkFacadeImpl$AjcClosure57 extends AroundClosure {

	public ActiveLinkFacadeImpl$AjcClosure57(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// Every argument comes from state, in the order instance, context, String, long,
		// ObjectPropertyMap, JoinPoint; a slot of the wrong type makes its cast throw.
		Object result = ActiveLinkFacadeImpl.getActiveLinkLocators_aroundBody56((ActiveLinkFacadeImpl) state[0], (CallContext) state[1], (String) state[2], Conversions.longValue(state[3]), (ObjectPropertyMap) state[4], (JoinPoint) state[5]);
		return result;
	}

}
