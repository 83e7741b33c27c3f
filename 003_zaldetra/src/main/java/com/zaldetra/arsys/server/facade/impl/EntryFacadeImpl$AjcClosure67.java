/*
 * Calls getEntryExistsList_aroundBody66 when AspectJ around advice proceeds, using the closure's
 * state array.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntryFacadeImpl$AjcClosure67 extends AroundClosure {

    public EntryFacadeImpl$AjcClosure67(Object[] state) {
        super(state);
    }

    /**
     * The facade instance sits in slot 0 and the JoinPoint in slot 4. The args passed to run are
     * not read.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        return EntryFacadeImpl .getEntryExistsList_aroundBody66((EntryFacadeImpl) state[0], (CallContext) state[1],
                (String) state[2], (List) state[3], (JoinPoint) state[4]);
    }
}
