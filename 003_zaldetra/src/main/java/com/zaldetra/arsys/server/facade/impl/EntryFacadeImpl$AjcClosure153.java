/*
 * Holds the arguments of a mergeEntry call so that around advice can proceed with it. run forwards
 * the target, context, Entry, options, Qualification and JoinPoint to mergeEntry_aroundBody152.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.MergeEntryOptions;
import com.zaldetra.arsys.domain.qual.Qualification;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntryFacadeImpl$AjcClosure153 extends AroundClosure
{
	public EntryFacadeImpl$AjcClosure153(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Values come only from the captured state, in the order target, CallContext, Entry,
        // MergeEntryOptions, Qualification, JoinPoint.
        return EntryFacadeImpl.mergeEntry_aroundBody152((EntryFacadeImpl) state[0], (CallContext) state[1], (Entry) state[2], (MergeEntryOptions) state[3], (Qualification) state[4], (JoinPoint) state[5]);
    }
}
