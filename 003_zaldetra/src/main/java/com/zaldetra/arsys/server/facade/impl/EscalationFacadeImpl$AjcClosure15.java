/*
 * Lets AspectJ around advice continue a deleteEscalation call by passing the captured target and
 * arguments from state to the static body method.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EscalationFacadeImpl$AjcClosure15 extends AroundClosure {
    public EscalationFacadeImpl$AjcClosure15(Object[] bindings) {
        super(bindings);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The args array is not read, so proceed cannot swap the target; DeleteOptions must sit in
        // state[3] or the cast fails.
        EscalationFacadeImpl.deleteEscalation_aroundBody14((EscalationFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (DeleteOptions) state[3], (String) state[4], (String) state[5], (JoinPoint) state[6]);
        return null;
    }
}
