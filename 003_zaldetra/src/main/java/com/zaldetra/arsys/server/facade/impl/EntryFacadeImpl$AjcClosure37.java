/*
 * Backs proceed for around advice on a getEntryByGUID call by invoking getEntryByGUID_aroundBody36
 * with the stored state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EntryFacadeImpl$AjcClosure37 extends AroundClosure {

    public EntryFacadeImpl$AjcClosure37(Object[] state) {
        super(state);
    }

    /**
     * Uses the same seven-slot layout as the closures for aroundBody32 and 34. It reads only
     * state, not args, and unboxes slot 5.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        return EntryFacadeImpl .getEntryByGUID_aroundBody36((EntryFacadeImpl) state[0], (CallContext) state[1],
                (String) state[2], (String) state[3], (List) state[4], Conversions.intValue(state[5]),
                (JoinPoint) state[6]);
    }
}
