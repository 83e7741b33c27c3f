/*
 * Holds a multi-fetch of associations driven by a long, criteria and a property map, and rebuilds
 * those arguments for the static body when the advice proceeds.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.AssociationGetMultiCriteria;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure161 extends AroundClosure {

	public ApiBaseImpl$AjcClosure161(Object[] state) {
		super(state);
	}

	public Object run(Object[] state) {
		Object[] state_ = this.state;
		ApiBaseImpl apiBase = (ApiBaseImpl) state_[0];
		InternalCallContext context = (InternalCallContext) state_[1];
		// Slot 2 is a boxed long that must be unboxed. The criteria and map that follow are plain
		// casts of the stored references.
		long longValue = Conversions.longValue(state_[2]);
		AssociationGetMultiCriteria criteria = (AssociationGetMultiCriteria) state_[3];
		ObjectPropertyMap properties = (ObjectPropertyMap) state_[4];
		JoinPoint joinPoint = (JoinPoint) state_[5];
		// The body gets the unpacked values plus the JoinPoint from slot 5, and its return value
		// passes back to the advice unchanged.
		return ApiBaseImpl.getAssociations_aroundBody160(apiBase, context,
				longValue, criteria, properties, joinPoint);
	}
}
