/*
 * Resumes one getAssociations call for AspectJ around advice. Its run method reads the call
 * context, the list of association names, the timeout, the multi-get criteria and the join point
 * from state slots 1 to 5. It passes them with the facade to the static body method and returns
 * that method's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.AssociationGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AssociationFacadeImpl$AjcClosure87 extends AroundClosure {

	public AssociationFacadeImpl$AjcClosure87(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		AssociationFacadeImpl ret = (AssociationFacadeImpl) args[0];
		CallContext context = (CallContext) state[1];
		List associationNames = (List) state[2];
		// The timeout is stored boxed in the Object array and is unboxed with longValue to match
		// the body method's long parameter.
		long timeout = Conversions.longValue(state[3]);
		AssociationGetMultiCriteria criteria = (AssociationGetMultiCriteria) state[4];
		return AssociationFacadeImpl.getAssociations_aroundBody86(ret, context,
				associationNames, timeout, criteria, (JoinPoint) state[5]);
	}
}
