/*
 * Lets AspectJ around advice proceed into getEntries_aroundBody40, using the arguments captured in
 * the state array.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntryFacadeImpl$AjcClosure41 extends AroundClosure {

    public EntryFacadeImpl$AjcClosure41(Object[] state) {
        super(state);
    }

    /**
     * Reads six slots and ignores args: the facade, a CallContext, a String, two Lists and the
     * JoinPoint, each a plain cast.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        return EntryFacadeImpl .getEntries_aroundBody40((EntryFacadeImpl) state[0], (CallContext) state[1],
                (String) state[2], (List) state[3], (List) state[4], (JoinPoint) state[5]);
    }
}
