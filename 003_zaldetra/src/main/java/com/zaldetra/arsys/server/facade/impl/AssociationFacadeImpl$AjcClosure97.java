/*
 * Around closure for one getAssociations call driven by criteria and localized fields. The
 * constructor keeps the packed argument array as state. run casts the facade, the context, the
 * criteria and the localized-field map out of slots 0, 1, 3 and 4, unboxes the timeout from slot
 * 2, and returns the static body method's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.AssociationGetMultiCriteria;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AssociationFacadeImpl$AjcClosure97 extends AroundClosure {

	public AssociationFacadeImpl$AjcClosure97(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		AssociationFacadeImpl facade = (AssociationFacadeImpl) state[0];
		CallContext context = (CallContext) state[1];
		// The timeout is unboxed as a long, and the join point in slot 5 is passed last.
		long timeout = Conversions.longValue(state[2]);
		AssociationGetMultiCriteria criteria = (AssociationGetMultiCriteria) state[3];
		ObjectPropertyMap localizedFields = (ObjectPropertyMap) state[4];
		return AssociationFacadeImpl.getAssociations_aroundBody96(facade,
				context, timeout, criteria, localizedFields, (JoinPoint) state[5]);
	}
}
