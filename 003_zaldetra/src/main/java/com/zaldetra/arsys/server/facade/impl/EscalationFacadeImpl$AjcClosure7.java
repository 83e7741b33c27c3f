/*
 * Wraps one createEscalation call so that run passes the stored facade and arguments to the static
 * createEscalation_aroundBody6.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.workflow.Escalation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EscalationFacadeImpl$AjcClosure7 extends AroundClosure {

    public EscalationFacadeImpl$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Slot 0 is the facade, slots 1 to 4 the context, escalation and two strings, and slot 5
        // the join point.
        Object[] state = this.state;

        EscalationFacadeImpl.createEscalation_aroundBody6(
                (EscalationFacadeImpl) state[0], // this
                (CallContext) state[1],
                (Escalation) state[2],
                (String) state[3],
                (String) state[4],
                (JoinPoint) state[5]);
        // The body is void, so run returns null for its Object result.
        return null;
    }
}
