/*
 * Resumes one getAssociations call that takes no names list, only criteria and localized fields.
 * run reads the context, the timeout, the criteria, the localized-field map and the join point
 * from state slots 1 to 5, passes them with the facade to the static body method, and returns the
 * result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.AssociationGetMultiCriteria;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AssociationFacadeImpl$AjcClosure95 extends AroundClosure {

	public AssociationFacadeImpl$AjcClosure95(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		AssociationFacadeImpl ret = (AssociationFacadeImpl) args[0];
		CallContext context = (CallContext) state[1];
		// Here the timeout sits in slot 2, one slot earlier than in the name-list variant, because
		// no list precedes it.
		long timeout = Conversions.longValue(state[2]);
		AssociationGetMultiCriteria criteria = (AssociationGetMultiCriteria) state[3];
		ObjectPropertyMap localizedFields = (ObjectPropertyMap) state[4];
		return AssociationFacadeImpl.getAssociations_aroundBody94(ret, context,
				timeout, criteria, localizedFields, (JoinPoint) state[5]);
	}
}
