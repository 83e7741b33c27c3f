/*
 * Lets around advice proceed into getEntries_aroundBody74, replaying the eleven arguments stored
 * in the state array.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.Value;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EntryFacadeImpl$AjcClosure75 extends AroundClosure {

    public EntryFacadeImpl$AjcClosure75(Object[] state) {
        super(state);
    }

    /**
     * Uses the same layout as the closures for aroundBody70 and 72: Qualification in slot 3, Value
     * in slot 9, args unused, and slots 6 to 8 unboxed.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        return EntryFacadeImpl .getEntries_aroundBody74((EntryFacadeImpl) state[0], (CallContext) state[1],
                (String) state[2], (Qualification) state[3], (List) state[4], (List) state[5],
                Conversions.intValue(state[6]), Conversions.intValue(state[7]), Conversions.booleanValue(state[8]),
                (Value) state[9], (JoinPoint) state[10]);
    }
}
