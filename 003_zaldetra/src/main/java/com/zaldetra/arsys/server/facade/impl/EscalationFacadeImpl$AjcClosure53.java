/*
 * Wraps one setEscalation call so that run passes the stored arguments to the static
 * setEscalation_aroundBody52 on EscalationFacadeImpl.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.EscalationSetCriteria;
import com.zaldetra.arsys.domain.workflow.Escalation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EscalationFacadeImpl$AjcClosure53 extends AroundClosure {

    public EscalationFacadeImpl$AjcClosure53(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Slots 1 to 5 carry the call arguments and slot 6 the join point, in the body method's
        // parameter order.
        Object[] state = this.state;

        EscalationFacadeImpl.setEscalation_aroundBody52(
                (EscalationFacadeImpl) args[0], // this
                (CallContext) state[1],
                (Escalation) state[2],
                (EscalationSetCriteria) state[3],
                (String) state[4],
                (String) state[5],
                (JoinPoint) state[6]);
        // The body method returns nothing, yet run must return an Object, so it yields null.
        return null;
    }
}
