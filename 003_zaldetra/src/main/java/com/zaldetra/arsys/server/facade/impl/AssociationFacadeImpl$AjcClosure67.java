/*
 * Resumes one getAssociationNames call on behalf of AspectJ around advice. It reads the facade,
 * the user context, maxRecords and the join point from state slots 0 to 3 and returns whatever the
 * static body method returns.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AssociationFacadeImpl$AjcClosure67 extends AroundClosure {

	public AssociationFacadeImpl$AjcClosure67(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		AssociationFacadeImpl facade = (AssociationFacadeImpl) state[0];
		CallContext userContext = (CallContext) state[1];
		// maxRecords is stored boxed in the Object array and is unboxed here to the int parameter
		// the body method expects.
		int maxRecords = Conversions.intValue(state[2]);
		return AssociationFacadeImpl.getAssociationNames_aroundBody66(
				facade, userContext, maxRecords, (JoinPoint) state[3]);
	}
}
