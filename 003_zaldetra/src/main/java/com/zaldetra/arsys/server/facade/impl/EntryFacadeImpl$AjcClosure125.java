/*
 * Resumes a deleteEntry call from its six captured values. run forwards them to
 * deleteEntry_aroundBody124 and returns null, since there is no body result to pass back.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EntryFacadeImpl$AjcClosure125 extends AroundClosure
{
	public EntryFacadeImpl$AjcClosure125(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The JoinPoint is in the last slot, 5. A wrong type in any reference slot causes a
        // ClassCastException.
        EntryFacadeImpl.deleteEntry_aroundBody124((EntryFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (String) state[3], Conversions.intValue(state[4]), (JoinPoint) state[5]);
        return null;
    }
}
