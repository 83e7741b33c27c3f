/*
 * Backs proceed for around advice by invoking getMultipleEntries_aroundBody52 with the captured
 * state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntryFacadeImpl$AjcClosure53 extends AroundClosure {

    public EntryFacadeImpl$AjcClosure53(Object[] state) {
        super(state);
    }

    /**
     * Only state is used, not args. Each slot is cast directly, so a value of the wrong type
     * throws ClassCastException at the call.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        return EntryFacadeImpl .getMultipleEntries_aroundBody52((EntryFacadeImpl) state[0], (CallContext) state[1],
                (String) state[2], (List) state[3], (List) state[4], (JoinPoint) state[5]);
    }
}
