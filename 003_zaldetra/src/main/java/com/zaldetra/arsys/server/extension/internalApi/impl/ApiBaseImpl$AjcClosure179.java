/*
 * Holds a document-name listing driven by a long and a property map, and rebuilds those arguments
 * for the static body on proceed.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure179 extends AroundClosure {

	public ApiBaseImpl$AjcClosure179(Object[] state) {
		super(state);
	}

	public Object run(Object[] state) {
		Object[] state_ = this.state;
		ApiBaseImpl apiBase = (ApiBaseImpl) state_[0];
		InternalCallContext context = (InternalCallContext) state_[1];
		// The long comes boxed in slot 2 and is unboxed before the call. The map in slot 3 is a
		// plain cast.
		long longValue = Conversions.longValue(state_[2]);
		ObjectPropertyMap properties = (ObjectPropertyMap) state_[3];
		JoinPoint joinPoint = (JoinPoint) state_[4];
		return ApiBaseImpl.getDocumentNames_aroundBody178(apiBase, context,
				longValue, properties, joinPoint);
	}
}
