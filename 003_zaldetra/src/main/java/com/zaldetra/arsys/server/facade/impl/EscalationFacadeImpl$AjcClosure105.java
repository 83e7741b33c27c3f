/*
 * Continues a getEscalations call on behalf of AspectJ around advice, unpacking eight state slots
 * into the static body method and returning its result unchanged.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.EscalationGetMultiCriteria;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EscalationFacadeImpl$AjcClosure105 extends AroundClosure {
    public EscalationFacadeImpl$AjcClosure105(Object[] bindings) {
        super(bindings);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Slots map in order to target, context, flag, long, list, criteria, property map and
        // JoinPoint, and the cast at each slot fails if a value of another type sits there.
        return EscalationFacadeImpl.getEscalations_aroundBody104((EscalationFacadeImpl) state[0], (CallContext) state[1], (Boolean) state[2], Conversions.longValue(state[3]), (List) state[4], (EscalationGetMultiCriteria) state[5], (ObjectPropertyMap) state[6], (JoinPoint) state[7]);
    }
}
