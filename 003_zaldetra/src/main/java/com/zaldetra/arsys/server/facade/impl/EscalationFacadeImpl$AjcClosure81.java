/*
 * Wraps one runEscalation call so that run forwards the stored facade, context and string to the
 * static runEscalation_aroundBody80.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EscalationFacadeImpl$AjcClosure81 extends AroundClosure {

    public EscalationFacadeImpl$AjcClosure81(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Slot 0 is the facade, slot 1 the context, slot 2 the string, and slot 3 the join point.
        Object[] state = this.state;

        EscalationFacadeImpl.runEscalation_aroundBody80(
                (EscalationFacadeImpl) state[0], // this
                (CallContext) state[1],
                (String) state[2],
                (JoinPoint) state[3]);
        // The void body gives no value, so run returns null.
        return null;
    }
}
