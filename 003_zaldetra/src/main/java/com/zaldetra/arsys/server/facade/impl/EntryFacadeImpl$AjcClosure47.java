/*
 * Calls getEntries_aroundBody46 when AspectJ around advice proceeds, using the closure's captured
 * state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntryFacadeImpl$AjcClosure47 extends AroundClosure {

    public EntryFacadeImpl$AjcClosure47(Object[] state) {
        super(state);
    }

    /**
     * Uses the same six-slot layout as the closures for aroundBody40 to 44, with the facade first,
     * the JoinPoint last and args ignored.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        return EntryFacadeImpl .getEntries_aroundBody46((EntryFacadeImpl) state[0], (CallContext) state[1],
                (String) state[2], (List) state[3], (List) state[4], (JoinPoint) state[5]);
    }
}
