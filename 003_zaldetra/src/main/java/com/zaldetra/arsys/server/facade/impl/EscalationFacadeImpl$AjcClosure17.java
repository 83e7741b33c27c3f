/*
 * Continues a deleteEscalation call for around advice: run forwards the seven captured state
 * values to the matching static body method and returns null.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EscalationFacadeImpl$AjcClosure17 extends AroundClosure {
    public EscalationFacadeImpl$AjcClosure17(Object[] bindings) {
        super(bindings);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Positions are fixed: state[0] is the target, state[3] the DeleteOptions, state[6] the
        // JoinPoint; a shifted slot would throw ClassCastException.
        EscalationFacadeImpl.deleteEscalation_aroundBody16((EscalationFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (DeleteOptions) state[3], (String) state[4], (String) state[5], (JoinPoint) state[6]);
        return null;
    }
}
