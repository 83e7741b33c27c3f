/*
 * Holds a deleteEntryByGUID call's target, CallContext, two Strings, an int and the JoinPoint. run
 * passes them to deleteEntryByGUID_aroundBody136 and returns null.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EntryFacadeImpl$AjcClosure137 extends AroundClosure
{
	public EntryFacadeImpl$AjcClosure137(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // A wrong type in any reference slot fails with ClassCastException before the body runs.
        EntryFacadeImpl.deleteEntryByGUID_aroundBody136((EntryFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (String) state[3], Conversions.intValue(state[4]), (JoinPoint) state[5]);
        return null;
    }
}
