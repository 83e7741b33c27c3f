/*
 * An AspectJ around closure that resumes one getAssociationNames call. Its run method unpacks the
 * user context, the offset and the join point from the array given to the constructor, then hands
 * them to the static body method and returns its result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AssociationFacadeImpl$AjcClosure63 extends AroundClosure {

	public AssociationFacadeImpl$AjcClosure63(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		AssociationFacadeImpl ret = (AssociationFacadeImpl) args[0];
		CallContext userContext = (CallContext) state[1];
		// The offset sits in the Object array in boxed form, so Conversions turns it back into the
		// primitive int that the body method takes.
		int offset = Conversions.intValue(state[2]);
		return AssociationFacadeImpl.getAssociationNames_aroundBody62(ret,
				userContext, offset, (JoinPoint) state[3]);
	}
}
