/*
 * Continues a getEscalationNames call for around advice, reading target and arguments from
 * captured state and returning what the body method produces.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EscalationFacadeImpl$AjcClosure39 extends AroundClosure {
    public EscalationFacadeImpl$AjcClosure39(Object[] bindings) {
        super(bindings);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // state[3] holds a boxed long that Conversions.longValue unwraps; state[5] must be the
        // JoinPoint.
        return EscalationFacadeImpl.getEscalationNames_aroundBody38((EscalationFacadeImpl) state[0], (CallContext) state[1], (String) state[2], Conversions.longValue(state[3]), (ObjectPropertyMap) state[4], (JoinPoint) state[5]);
    }
}
