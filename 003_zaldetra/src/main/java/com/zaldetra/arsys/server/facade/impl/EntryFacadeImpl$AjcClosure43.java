/*
 * Backs proceed for around advice by calling getEntries_aroundBody42 with the captured state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntryFacadeImpl$AjcClosure43 extends AroundClosure {

    public EntryFacadeImpl$AjcClosure43(Object[] state) {
        super(state);
    }

    /**
     * Slots 0 to 5 must follow the aroundBody parameter order, because a value of the wrong type
     * fails its cast with ClassCastException.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        return EntryFacadeImpl .getEntries_aroundBody42((EntryFacadeImpl) state[0], (CallContext) state[1],
                (String) state[2], (List) state[3], (List) state[4], (JoinPoint) state[5]);
    }
}
