/*
 * Lets AspectJ around advice resume a getAssociationsFromDef call. The constructor keeps the
 * captured array, and run unpacks the facade, its arguments and the join point, then returns
 * whatever the static around-body method returns.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AssociationFacadeImpl$AjcClosure149 extends AroundClosure {
	public AssociationFacadeImpl$AjcClosure149(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// Slots 4 and 5 hold boxed values, so Conversions unboxes them to int and boolean before
		// the call; the join point always sits last, in slot 6.
		return AssociationFacadeImpl.getAssociationsFromDef_aroundBody148((AssociationFacadeImpl) state[0], (CallContext) state[1], (byte[]) state[2], (List) state[3], Conversions.intValue(state[4]),
				Conversions.booleanValue(state[5]), (JoinPoint) state[6]);
	}
}
