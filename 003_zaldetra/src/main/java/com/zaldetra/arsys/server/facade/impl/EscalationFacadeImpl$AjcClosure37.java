/*
 * Resumes a getEscalationNames call for AspectJ around advice, forwarding captured arguments to
 * the static body method and returning its result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EscalationFacadeImpl$AjcClosure37 extends AroundClosure {
    public EscalationFacadeImpl$AjcClosure37(Object[] bindings) {
        super(bindings);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The target comes from args[0], so advice may swap it; Conversions.longValue unboxes the
        // Object in state[3] into the long parameter.
        return EscalationFacadeImpl.getEscalationNames_aroundBody36((EscalationFacadeImpl) args[0], (CallContext) state[1], (String) state[2], Conversions.longValue(state[3]), (ObjectPropertyMap) state[4], (JoinPoint) state[5]);
    }
}
