/*
 * Resumes a getEscalationNames call for around advice, casting captured state in the order target,
 * context, string, long, property map, JoinPoint.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EscalationFacadeImpl$AjcClosure43 extends AroundClosure {
    public EscalationFacadeImpl$AjcClosure43(Object[] bindings) {
        super(bindings);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Conversions.longValue turns the boxed state[3] back into a primitive long before the
        // static call; the result is returned unchanged.
        return EscalationFacadeImpl.getEscalationNames_aroundBody42((EscalationFacadeImpl) state[0], (CallContext) state[1], (String) state[2], Conversions.longValue(state[3]), (ObjectPropertyMap) state[4], (JoinPoint) state[5]);
    }
}
