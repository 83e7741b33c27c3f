/*
 * Defers a getProcessNameByGuid lookup. Run casts the four stored slots back and returns the
 * static body's result unchanged.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ Closure for method: ApiBaseImpl.getProcessNameByGuid
 */
public class ApiBaseImpl$AjcClosure673 extends AroundClosure {

	public ApiBaseImpl$AjcClosure673(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// Every slot is cast directly, and none needs unboxing.
		return ApiBaseImpl.getProcessNameByGuid_aroundBody672(
				(ApiBaseImpl) state[0], (InternalCallContext) state[1],
				(String) state[2], (JoinPoint) state[3]);
	}

}
