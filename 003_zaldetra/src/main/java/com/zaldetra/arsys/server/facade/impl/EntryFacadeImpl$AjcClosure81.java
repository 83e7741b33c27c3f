/*
 * Lets AspectJ around advice proceed into getEntries_aroundBody80, using the arguments captured in
 * the state array. This is the twelve-argument form, with an extra boolean after the Value.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.Value;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EntryFacadeImpl$AjcClosure81 extends AroundClosure {

    public EntryFacadeImpl$AjcClosure81(Object[] state) {
        super(state);
    }

    /**
     * Ignores args. Slots 6, 7, 8 and 10 are unboxed to int, int, boolean and boolean, and the
     * JoinPoint sits in slot 11.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        return EntryFacadeImpl .getEntries_aroundBody80((EntryFacadeImpl) state[0], (CallContext) state[1],
                (String) state[2], (Qualification) state[3], (List) state[4], (List) state[5],
                Conversions.intValue(state[6]), Conversions.intValue(state[7]), Conversions.booleanValue(state[8]),
                (Value) state[9], Conversions.booleanValue(state[10]), (JoinPoint) state[11]);
    }
}
