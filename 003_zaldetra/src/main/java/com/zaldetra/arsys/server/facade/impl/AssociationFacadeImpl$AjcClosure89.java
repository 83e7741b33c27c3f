/*
 * Around closure for one getAssociations call by name list. The constructor stores the packed
 * argument array as state. run casts the facade, the context, the names list and the criteria out
 * of slots 0, 1, 2 and 4, unboxes the timeout from slot 3, and forwards everything, with the join
 * point from slot 5, to the static body method.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.AssociationGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AssociationFacadeImpl$AjcClosure89 extends AroundClosure {

	public AssociationFacadeImpl$AjcClosure89(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		AssociationFacadeImpl facade = (AssociationFacadeImpl) state[0];
		CallContext context = (CallContext) state[1];
		List associationNames = (List) state[2];
		// The timeout is the only primitive argument here, and it is unboxed as a long.
		long timeout = Conversions.longValue(state[3]);
		AssociationGetMultiCriteria criteria = (AssociationGetMultiCriteria) state[4];
		return AssociationFacadeImpl.getAssociations_aroundBody88(facade,
				context, associationNames, timeout, criteria,
				(JoinPoint) state[5]);
	}
}
