/*
 * Lets around advice proceed into getEntryExistsList_aroundBody64, replaying the arguments
 * captured when the closure was built.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntryFacadeImpl$AjcClosure65 extends AroundClosure {

    public EntryFacadeImpl$AjcClosure65(Object[] state) {
        super(state);
    }

    /**
     * Uses the same five-slot layout as the closures for aroundBody60 and 62, and only state feeds
     * the call.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        return EntryFacadeImpl .getEntryExistsList_aroundBody64((EntryFacadeImpl) state[0], (CallContext) state[1],
                (String) state[2], (List) state[3], (JoinPoint) state[4]);
    }
}
