/*
 * Captures a createEntry call so that around advice can proceed with it. run forwards the stored
 * target, CallContext, Entry and JoinPoint to createEntry_aroundBody116 and returns its result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntryFacadeImpl$AjcClosure117 extends AroundClosure
{
	public EntryFacadeImpl$AjcClosure117(Object[] args) {
        super(args);
    }

    /**
     * The args parameter is not used; only the captured state is read.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        return EntryFacadeImpl.createEntry_aroundBody116((EntryFacadeImpl) state[0], (CallContext) state[1], (Entry) state[2], (JoinPoint) state[3]);
    }
}
