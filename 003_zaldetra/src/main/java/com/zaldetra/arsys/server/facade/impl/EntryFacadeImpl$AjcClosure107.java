/*
 * Captures a getEntriesSummary call so that around advice can proceed with it later. run passes
 * the eleven stored values by position to getEntriesSummary_aroundBody106 and returns its result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.Value;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EntryFacadeImpl$AjcClosure107 extends AroundClosure
{
	public EntryFacadeImpl$AjcClosure107(Object[] args) {
        super(args);
    }

    /**
     * The args parameter is ignored. Every value comes from the array given to the constructor, so
     * changing the arguments at proceed has no effect here.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        return EntryFacadeImpl.getEntriesSummary_aroundBody106((EntryFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (Qualification) state[3], (List) state[4], (List) state[5], Conversions.intValue(state[6]), Conversions.intValue(state[7]), Conversions.booleanValue(state[8]), (Value) state[9], (JoinPoint) state[10]);
    }
}
