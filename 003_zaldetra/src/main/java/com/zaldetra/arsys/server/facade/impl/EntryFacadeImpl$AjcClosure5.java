/*
 * Lets AspectJ around advice proceed into getAttachment_aroundBody4, using the arguments captured
 * in the state array.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EntryFacadeImpl$AjcClosure5 extends AroundClosure {

    public EntryFacadeImpl$AjcClosure5(Object[] state) {
        super(state);
    }

    /**
     * Reads six slots and ignores args. Slot 4 is a boxed int that Conversions.intValue unboxes
     * before the call.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        return EntryFacadeImpl .getAttachment_aroundBody4((EntryFacadeImpl) state[0], (CallContext) state[1],
                (String) state[2], (String) state[3], Conversions.intValue(state[4]), (JoinPoint) state[5]);
    }
}
