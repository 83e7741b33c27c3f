/*
 * Wraps one getEscalationsFromDef call so that run forwards the stored facade and arguments to the
 * static getEscalationsFromDef_aroundBody86 and returns its result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EscalationFacadeImpl$AjcClosure87 extends AroundClosure {

    public EscalationFacadeImpl$AjcClosure87(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // The order is facade, context, byte array, list, int, boolean, then join point, matching
        // the body.
        Object[] state = this.state;

        // The primitive int and boolean are kept boxed in the array and unboxed here.
        return EscalationFacadeImpl.getEscalationsFromDef_aroundBody86(
                (EscalationFacadeImpl) state[0], // this
                (CallContext) state[1],
                (byte[]) state[2],
                (List) state[3],
                Conversions.intValue(state[4]),
                Conversions.booleanValue(state[5]),
                (JoinPoint) state[6]);
    }
}
