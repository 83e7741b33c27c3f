/*
 * Continues a getEscalation call for AspectJ around advice by casting the captured state into the
 * static body method's parameters and passing back its result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.EscalationGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EscalationFacadeImpl$AjcClosure25 extends AroundClosure {
    public EscalationFacadeImpl$AjcClosure25(Object[] bindings) {
        super(bindings);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The args array passed to run is unused, so the target stays the one held in state[0].
        return EscalationFacadeImpl.getEscalation_aroundBody24((EscalationFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (EscalationGetCriteria) state[3], (JoinPoint) state[4]);
    }
}
