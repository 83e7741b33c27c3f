/*
 * Lets around advice resume a getAttachment call: the constructor keeps the captured arguments,
 * and run unpacks them by position and passes them to getAttachment_aroundBody0.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EntryFacadeImpl$AjcClosure1 extends AroundClosure
{
	public EntryFacadeImpl$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slot 4 holds a boxed int that Conversions.intValue unboxes. The slots must stay in this
        // order, or a cast fails with ClassCastException.
        return EntryFacadeImpl.getAttachment_aroundBody0((EntryFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (String) state[3], Conversions.intValue(state[4]), (JoinPoint) state[5]);
    }
}
