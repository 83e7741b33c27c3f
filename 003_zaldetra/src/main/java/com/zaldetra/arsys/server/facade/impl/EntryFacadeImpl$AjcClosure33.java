/*
 * Lets AspectJ around advice proceed into getEntryByGUID_aroundBody32, using the arguments
 * captured in the state array.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EntryFacadeImpl$AjcClosure33 extends AroundClosure {

    public EntryFacadeImpl$AjcClosure33(Object[] state) {
        super(state);
    }

    /**
     * Ignores args. Slots 0 to 6 must match the aroundBody parameter order, and slot 5 holds a
     * boxed int that is unboxed before the call.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        return EntryFacadeImpl .getEntryByGUID_aroundBody32((EntryFacadeImpl) state[0], (CallContext) state[1],
                (String) state[2], (String) state[3], (List) state[4], Conversions.intValue(state[5]),
                (JoinPoint) state[6]);
    }
}
