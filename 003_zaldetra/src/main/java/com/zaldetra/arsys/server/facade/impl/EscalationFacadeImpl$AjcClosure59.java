/*
 * Wraps one setEscalation call so that run forwards the stored facade and arguments to the static
 * setEscalation_aroundBody58.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.EscalationSetCriteria;
import com.zaldetra.arsys.domain.workflow.Escalation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EscalationFacadeImpl$AjcClosure59 extends AroundClosure {

    public EscalationFacadeImpl$AjcClosure59(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // The slot order matches the body's parameters: facade, context, escalation, criteria, two
        // strings, then the join point.
        Object[] state = this.state;

        EscalationFacadeImpl.setEscalation_aroundBody58(
                (EscalationFacadeImpl) state[0], // this
                (CallContext) state[1],
                (Escalation) state[2],
                (EscalationSetCriteria) state[3],
                (String) state[4],
                (String) state[5],
                (JoinPoint) state[6]);
        // The body returns nothing, so null is returned to fill the Object result that run
        // declares.
        return null;
    }
}
