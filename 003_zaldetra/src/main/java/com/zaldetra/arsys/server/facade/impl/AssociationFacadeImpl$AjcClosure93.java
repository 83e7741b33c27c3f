/*
 * Around closure for one getAssociations call. The constructor keeps the packed arguments as
 * state, and run restores the facade, the context, the names list, the timeout, the criteria and
 * the join point from slots 0 to 5 before calling the static body method.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.AssociationGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AssociationFacadeImpl$AjcClosure93 extends AroundClosure {

	public AssociationFacadeImpl$AjcClosure93(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		AssociationFacadeImpl ret = (AssociationFacadeImpl) state[0];
		CallContext context = (CallContext) state[1];
		// The list is passed on exactly as it was packed, and the slots must follow the body
		// method's parameter order.
		List associationNames = (List) state[2];
		long timeout = Conversions.longValue(state[3]);
		AssociationGetMultiCriteria criteria = (AssociationGetMultiCriteria) state[4];
		return AssociationFacadeImpl.getAssociations_aroundBody92(ret, context,
				associationNames, timeout, criteria, (JoinPoint) state[5]);
	}
}
