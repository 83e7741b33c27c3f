/*
 * Defers a hasProcessChangeAccess check. Run feeds the stored receiver, context and string to the
 * static body and boxes its boolean answer.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * AspectJ Closure for method: ApiBaseImpl.hasProcessChangeAccess
 */
public class ApiBaseImpl$AjcClosure675 extends AroundClosure {

	public ApiBaseImpl$AjcClosure675(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// booleanObject wraps the primitive result so it can be returned as Object; a false result
		// becomes a Boolean holding false.
		return Conversions.booleanObject(ApiBaseImpl
				.hasProcessChangeAccess_aroundBody674((ApiBaseImpl) state[0],
						(InternalCallContext) state[1], (String) state[2],
						(JoinPoint) state[3]));
	}

}
