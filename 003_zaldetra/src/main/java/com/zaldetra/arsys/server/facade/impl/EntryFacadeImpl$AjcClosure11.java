/*
 * Captures the seven arguments of a getEntry call, including a List in slot 4. run forwards them
 * in order to getEntry_aroundBody10 and returns the result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EntryFacadeImpl$AjcClosure11 extends AroundClosure
{
	public EntryFacadeImpl$AjcClosure11(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Only slot 5 needs unboxing, through Conversions.intValue. The JoinPoint sits in slot 6,
        // the last slot.
        return EntryFacadeImpl.getEntry_aroundBody10((EntryFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (String) state[3], (List) state[4], Conversions.intValue(state[5]), (JoinPoint) state[6]);
    }
}
