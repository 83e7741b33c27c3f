/*
 * Lets AspectJ around advice proceed into getEntryExistsList_aroundBody60, using the arguments
 * captured in the state array.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntryFacadeImpl$AjcClosure61 extends AroundClosure {

    public EntryFacadeImpl$AjcClosure61(Object[] state) {
        super(state);
    }

    /**
     * Reads five slots (facade, CallContext, String, List and JoinPoint) in the aroundBody
     * parameter order. Args is unused.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        return EntryFacadeImpl .getEntryExistsList_aroundBody60((EntryFacadeImpl) state[0], (CallContext) state[1],
                (String) state[2], (List) state[3], (JoinPoint) state[4]);
    }
}
