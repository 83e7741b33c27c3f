/*
 * Defers EntryFacadeImpl.bulkEntry_aroundBody226 until around advice proceeds, then passes its
 * result back unchanged as run's return value.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntryFacadeImpl$AjcClosure227 extends AroundClosure {
    public EntryFacadeImpl$AjcClosure227(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Reads facade, CallContext, List and JoinPoint by position; the List cast is raw, so
        // element types are not checked here.
        return EntryFacadeImpl.bulkEntry_aroundBody226((EntryFacadeImpl) state[0], (CallContext) state[1], (List) state[2], (JoinPoint) state[3]);
    }
}
