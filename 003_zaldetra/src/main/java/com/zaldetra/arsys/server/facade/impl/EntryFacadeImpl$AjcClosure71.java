/*
 * Lets AspectJ around advice proceed into the Qualification-based getEntries_aroundBody70, using
 * the arguments captured in the state array.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.Value;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EntryFacadeImpl$AjcClosure71 extends AroundClosure {

    public EntryFacadeImpl$AjcClosure71(Object[] state) {
        super(state);
    }

    /**
     * Reads eleven slots and ignores args. Slots 6 and 7 hold boxed ints and slot 8 holds a boxed
     * boolean, each unboxed through Conversions before the call.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        return EntryFacadeImpl .getEntries_aroundBody70((EntryFacadeImpl) state[0], (CallContext) state[1],
                (String) state[2], (Qualification) state[3], (List) state[4], (List) state[5],
                Conversions.intValue(state[6]), Conversions.intValue(state[7]), Conversions.booleanValue(state[8]),
                (Value) state[9], (JoinPoint) state[10]);
    }
}
