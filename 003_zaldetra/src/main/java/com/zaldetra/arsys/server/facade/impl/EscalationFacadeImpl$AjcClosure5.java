/*
 * Lets around advice continue a createEscalation call, passing the captured target and arguments
 * to the static body method and returning null.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.workflow.Escalation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EscalationFacadeImpl$AjcClosure5 extends AroundClosure {
    public EscalationFacadeImpl$AjcClosure5(Object[] bindings) {
        super(bindings);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Every value is read from state, in the order target, context, escalation, two strings,
        // JoinPoint; the args array is not read.
        EscalationFacadeImpl.createEscalation_aroundBody4((EscalationFacadeImpl) state[0], (CallContext) state[1], (Escalation) state[2], (String) state[3], (String) state[4], (JoinPoint) state[5]);
        return null;
    }
}
