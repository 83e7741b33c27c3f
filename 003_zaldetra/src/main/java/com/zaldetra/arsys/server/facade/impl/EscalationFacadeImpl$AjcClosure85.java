/*
 * Wraps one getEscalationsFromDef call so that run replays the stored facade and arguments into
 * the static getEscalationsFromDef_aroundBody84 and returns its result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EscalationFacadeImpl$AjcClosure85 extends AroundClosure {

    public EscalationFacadeImpl$AjcClosure85(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Slot 0 is the facade, slots 1 to 5 the call arguments, and slot 6 the join point.
        Object[] state = this.state;

        // Conversions.intValue and booleanValue unbox slots 4 and 5 for their primitive
        // parameters.
        return EscalationFacadeImpl.getEscalationsFromDef_aroundBody84(
                (EscalationFacadeImpl) state[0], // this
                (CallContext) state[1],
                (byte[]) state[2],
                (List) state[3],
                Conversions.intValue(state[4]),
                Conversions.booleanValue(state[5]),
                (JoinPoint) state[6]);
    }
}
