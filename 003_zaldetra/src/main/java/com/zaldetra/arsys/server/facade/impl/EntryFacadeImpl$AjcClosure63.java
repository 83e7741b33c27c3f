/*
 * Backs proceed for around advice by calling getEntryExistsList_aroundBody62 with the stored
 * state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntryFacadeImpl$AjcClosure63 extends AroundClosure {

    public EntryFacadeImpl$AjcClosure63(Object[] state) {
        super(state);
    }

    /**
     * Slots 0 to 4 must keep the aroundBody parameter order, since each is cast by position and a
     * mismatch throws ClassCastException.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        return EntryFacadeImpl .getEntryExistsList_aroundBody62((EntryFacadeImpl) state[0], (CallContext) state[1],
                (String) state[2], (List) state[3], (JoinPoint) state[4]);
    }
}
