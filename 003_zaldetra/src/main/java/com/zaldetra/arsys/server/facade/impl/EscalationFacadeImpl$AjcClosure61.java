/*
 * Wraps one setEscalation call so that run feeds the stored facade and arguments into the static
 * setEscalation_aroundBody60.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.EscalationSetCriteria;
import com.zaldetra.arsys.domain.workflow.Escalation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EscalationFacadeImpl$AjcClosure61 extends AroundClosure {

    public EscalationFacadeImpl$AjcClosure61(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Slot 0 is the facade, slots 1 to 5 are the call arguments, and slot 6 is the join point.
        Object[] state = this.state;

        EscalationFacadeImpl.setEscalation_aroundBody60(
                (EscalationFacadeImpl) state[0], // this
                (CallContext) state[1],
                (Escalation) state[2],
                (EscalationSetCriteria) state[3],
                (String) state[4],
                (String) state[5],
                (JoinPoint) state[6]);
        // Because the body method is void, run returns null to meet its Object return type.
        return null;
    }
}
