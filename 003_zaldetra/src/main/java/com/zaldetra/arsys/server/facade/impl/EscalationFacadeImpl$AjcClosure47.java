/*
 * Continues a getEscalationLocators call for around advice, taking target and arguments from
 * captured state and returning the body method's value unchanged.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EscalationFacadeImpl$AjcClosure47 extends AroundClosure {
    public EscalationFacadeImpl$AjcClosure47(Object[] bindings) {
        super(bindings);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The args given to run are ignored; state[3] is unboxed to a long, and state[5] must
        // carry the JoinPoint.
        return EscalationFacadeImpl.getEscalationLocators_aroundBody46((EscalationFacadeImpl) state[0], (CallContext) state[1], (String) state[2], Conversions.longValue(state[3]), (ObjectPropertyMap) state[4], (JoinPoint) state[5]);
    }
}
