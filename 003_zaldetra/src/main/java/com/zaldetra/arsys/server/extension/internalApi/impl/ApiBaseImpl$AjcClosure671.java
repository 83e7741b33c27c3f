/*
 * Holds a getProcessGuidByName call until it is resumed. Run passes the stored receiver, context
 * and name string to the static body and returns its result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ Closure for method: ApiBaseImpl.getProcessGuidByName
 */
public class ApiBaseImpl$AjcClosure671 extends AroundClosure {

	public ApiBaseImpl$AjcClosure671(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// No conversion is needed, since every slot has an object type.
		return ApiBaseImpl.getProcessGuidByName_aroundBody670(
				(ApiBaseImpl) state[0], (InternalCallContext) state[1],
				(String) state[2], (JoinPoint) state[3]);
	}

}
