/*
 * Lets AspectJ around advice resume a createEscalation call: run unpacks the captured arguments
 * and passes them to the static body method.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.workflow.Escalation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EscalationFacadeImpl$AjcClosure1 extends AroundClosure {
    public EscalationFacadeImpl$AjcClosure1(Object[] bindings) {
        super(bindings);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Only the target comes from args[0], the array handed to proceed, so advice may
        // substitute another instance; context, escalation, both strings and the JoinPoint come
        // from the captured state.
        EscalationFacadeImpl.createEscalation_aroundBody0((EscalationFacadeImpl) args[0], (CallContext) state[1], (Escalation) state[2], (String) state[3], (String) state[4], (JoinPoint) state[5]);
        return null;
    }
}
