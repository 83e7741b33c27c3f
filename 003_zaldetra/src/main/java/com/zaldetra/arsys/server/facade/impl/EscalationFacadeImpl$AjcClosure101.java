/*
 * Resumes a getEscalations call for AspectJ around advice, taking every argument, the target
 * included, from the captured state array and returning whatever the body method returns.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.EscalationGetMultiCriteria;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EscalationFacadeImpl$AjcClosure101 extends AroundClosure {
    public EscalationFacadeImpl$AjcClosure101(Object[] bindings) {
        super(bindings);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Conversions.longValue unboxes the Object in state[3] into the long parameter, and
        // state[7] must hold the JoinPoint, so the slot order has to match how the state array was
        // filled.
        return EscalationFacadeImpl.getEscalations_aroundBody100((EscalationFacadeImpl) state[0], (CallContext) state[1], (Boolean) state[2], Conversions.longValue(state[3]), (List) state[4], (EscalationGetMultiCriteria) state[5], (ObjectPropertyMap) state[6], (JoinPoint) state[7]);
    }
}
