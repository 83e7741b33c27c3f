/*
 * Wraps one getAllEscalationNames call so that run replays the stored facade and arguments into
 * the static getAllEscalationNames_aroundBody92 and returns its result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EscalationFacadeImpl$AjcClosure93 extends AroundClosure {

    public EscalationFacadeImpl$AjcClosure93(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Slot 0 is the facade, slots 1 to 4 the call arguments, and slot 5 the join point.
        Object[] state = this.state;

        // The long in slot 3 comes back as a primitive through Conversions.longValue before the
        // call.
        return EscalationFacadeImpl.getAllEscalationNames_aroundBody92(
                (EscalationFacadeImpl) state[0], // this
                (CallContext) state[1],
                (String) state[2],
                Conversions.longValue(state[3]),
                (ObjectPropertyMap) state[4],
                (JoinPoint) state[5]);
    }
}
