/*
 * Wraps one setEscalation call so that run hands the stored facade and arguments to the static
 * setEscalation_aroundBody56.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.EscalationSetCriteria;
import com.zaldetra.arsys.domain.workflow.Escalation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EscalationFacadeImpl$AjcClosure57 extends AroundClosure {

    public EscalationFacadeImpl$AjcClosure57(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // The array keeps the facade in slot 0, the five call arguments in slots 1 to 5, and the
        // join point last.
        Object[] state = this.state;

        EscalationFacadeImpl.setEscalation_aroundBody56(
                (EscalationFacadeImpl) state[0], // this
                (CallContext) state[1],
                (Escalation) state[2],
                (EscalationSetCriteria) state[3],
                (String) state[4],
                (String) state[5],
                (JoinPoint) state[6]);
        // The void body leaves nothing to pass on, so run returns null to satisfy its Object
        // signature.
        return null;
    }
}
