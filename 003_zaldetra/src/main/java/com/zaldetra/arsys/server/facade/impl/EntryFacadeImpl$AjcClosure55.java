/*
 * Lets around advice proceed into getMultipleEntries_aroundBody54, replaying the arguments stored
 * in the state array.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntryFacadeImpl$AjcClosure55 extends AroundClosure {

    public EntryFacadeImpl$AjcClosure55(Object[] state) {
        super(state);
    }

    /**
     * Uses the same six-slot layout as the closures for aroundBody50 and 52, with the facade
     * instance first and the JoinPoint last.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        return EntryFacadeImpl .getMultipleEntries_aroundBody54((EntryFacadeImpl) state[0], (CallContext) state[1],
                (String) state[2], (List) state[3], (List) state[4], (JoinPoint) state[5]);
    }
}
