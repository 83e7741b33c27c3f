/*
 * Backs proceed for around advice by calling getEntries_aroundBody82 with the twelve arguments
 * held in state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.Value;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EntryFacadeImpl$AjcClosure83 extends AroundClosure {

    public EntryFacadeImpl$AjcClosure83(Object[] state) {
        super(state);
    }

    /**
     * Unlike the eleven-slot closures, slot 10 is a boxed boolean and the JoinPoint is slot 11, so
     * the array built for this closure must include both.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        return EntryFacadeImpl .getEntries_aroundBody82((EntryFacadeImpl) state[0], (CallContext) state[1],
                (String) state[2], (Qualification) state[3], (List) state[4], (List) state[5],
                Conversions.intValue(state[6]), Conversions.intValue(state[7]), Conversions.booleanValue(state[8]),
                (Value) state[9], Conversions.booleanValue(state[10]), (JoinPoint) state[11]);
    }
}
