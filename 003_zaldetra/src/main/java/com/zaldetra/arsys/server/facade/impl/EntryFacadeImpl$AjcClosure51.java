/*
 * Lets AspectJ around advice proceed into getMultipleEntries_aroundBody50, using the arguments
 * held in the closure state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntryFacadeImpl$AjcClosure51 extends AroundClosure {

    public EntryFacadeImpl$AjcClosure51(Object[] state) {
        super(state);
    }

    /**
     * Slots 0 to 5 must match the aroundBody parameter order: facade, CallContext, String, two
     * Lists, then JoinPoint.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        return EntryFacadeImpl .getMultipleEntries_aroundBody50((EntryFacadeImpl) state[0], (CallContext) state[1],
                (String) state[2], (List) state[3], (List) state[4], (JoinPoint) state[5]);
    }
}
