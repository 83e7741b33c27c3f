/*
 * Resumes a getEscalationLocators call from AspectJ around advice by casting six captured state
 * slots into the static body method's parameters and returning its result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EscalationFacadeImpl$AjcClosure49 extends AroundClosure {
    public EscalationFacadeImpl$AjcClosure49(Object[] bindings) {
        super(bindings);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Target comes from state[0], not args, so proceed cannot redirect the call; the long
        // argument is unboxed from state[3].
        return EscalationFacadeImpl.getEscalationLocators_aroundBody48((EscalationFacadeImpl) state[0], (CallContext) state[1], (String) state[2], Conversions.longValue(state[3]), (ObjectPropertyMap) state[4], (JoinPoint) state[5]);
    }
}
