/*
 * Lets around advice proceed into getEntries_aroundBody44, replaying the arguments stored when the
 * closure was built.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntryFacadeImpl$AjcClosure45 extends AroundClosure {

    public EntryFacadeImpl$AjcClosure45(Object[] state) {
        super(state);
    }

    /**
     * There are no primitives here, so every slot is a direct cast. Args is unused, and state
     * alone supplies the call.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        return EntryFacadeImpl .getEntries_aroundBody44((EntryFacadeImpl) state[0], (CallContext) state[1],
                (String) state[2], (List) state[3], (List) state[4], (JoinPoint) state[5]);
    }
}
