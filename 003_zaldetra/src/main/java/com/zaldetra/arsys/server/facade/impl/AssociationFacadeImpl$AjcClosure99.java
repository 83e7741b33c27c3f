/*
 * Lets AspectJ around advice proceed into one getAssociations call that uses criteria and a
 * localized-field map. Slots 0 to 5 hold the facade, the context, the timeout, the criteria, the
 * localized fields and the join point. run restores them in that order and forwards them.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.AssociationGetMultiCriteria;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AssociationFacadeImpl$AjcClosure99 extends AroundClosure {

	public AssociationFacadeImpl$AjcClosure99(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		AssociationFacadeImpl facade = (AssociationFacadeImpl) state[0];
		CallContext context = (CallContext) state[1];
		// The timeout is the only boxed primitive in this closure, and it is converted with
		// longValue to match the body method's parameter.
		long timeout = Conversions.longValue(state[2]);
		AssociationGetMultiCriteria criteria = (AssociationGetMultiCriteria) state[3];
		ObjectPropertyMap localizedFields = (ObjectPropertyMap) state[4];
		return AssociationFacadeImpl.getAssociations_aroundBody98(facade,
				context, timeout, criteria, localizedFields, (JoinPoint) state[5]);
	}
}
