/*
 * Lets AspectJ around advice proceed into getEntryByGUID_aroundBody34, passing the arguments held
 * in the closure state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EntryFacadeImpl$AjcClosure35 extends AroundClosure {

    public EntryFacadeImpl$AjcClosure35(Object[] state) {
        super(state);
    }

    /**
     * The args parameter is unused. State slots 0 to 6 follow the aroundBody parameter order, and
     * slot 5 is unboxed to int.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        return EntryFacadeImpl .getEntryByGUID_aroundBody34((EntryFacadeImpl) state[0], (CallContext) state[1],
                (String) state[2], (String) state[3], (List) state[4], Conversions.intValue(state[5]),
                (JoinPoint) state[6]);
    }
}
