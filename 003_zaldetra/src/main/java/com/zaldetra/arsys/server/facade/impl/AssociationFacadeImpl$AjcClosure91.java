/*
 * Lets AspectJ around advice proceed into one getAssociations call that takes a list of names. run
 * casts the facade, the context, the names list and the criteria out of their slots, unboxes the
 * timeout, and returns the static body method's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.AssociationGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AssociationFacadeImpl$AjcClosure91 extends AroundClosure {

	public AssociationFacadeImpl$AjcClosure91(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		AssociationFacadeImpl ret = (AssociationFacadeImpl) state[0];
		CallContext context = (CallContext) state[1];
		List associationNames = (List) state[2];
		// Slot 3 holds the boxed timeout. longValue turns it into the long parameter the body
		// method takes.
		long timeout = Conversions.longValue(state[3]);
		AssociationGetMultiCriteria criteria = (AssociationGetMultiCriteria) state[4];
		return AssociationFacadeImpl.getAssociations_aroundBody90(ret, context,
				associationNames, timeout, criteria, (JoinPoint) state[5]);
	}
}
