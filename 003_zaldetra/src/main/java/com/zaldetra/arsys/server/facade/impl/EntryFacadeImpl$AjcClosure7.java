/*
 * Lets AspectJ around advice proceed into getAttachment_aroundBody6, using the arguments held in
 * the closure state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EntryFacadeImpl$AjcClosure7 extends AroundClosure {

    public EntryFacadeImpl$AjcClosure7(Object[] state) {
        super(state);
    }

    /**
     * Uses the same layout as the closure for getAttachment_aroundBody4: six slots, args ignored,
     * and slot 4 unboxed to int by Conversions.intValue.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        return EntryFacadeImpl .getAttachment_aroundBody6((EntryFacadeImpl) state[0], (CallContext) state[1],
                (String) state[2], (String) state[3], Conversions.intValue(state[4]), (JoinPoint) state[5]);
    }
}
