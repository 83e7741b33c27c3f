/*
 * Resumes a deleteEntryByGUID call whose context is a WorkflowExecutorContext. Once
 * deleteEntryByGUID_aroundBody144 returns, run yields null.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EntryFacadeImpl$AjcClosure145 extends AroundClosure
{
	public EntryFacadeImpl$AjcClosure145(Object[] args) {
        super(args);
    }

    /**
     * args must hold an EntryFacadeImpl at index 0. A null args array causes a
     * NullPointerException, an empty one causes an ArrayIndexOutOfBoundsException, and any other
     * type in that slot fails the cast.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The target comes from the proceed arguments, the rest from the captured state.
        EntryFacadeImpl.deleteEntryByGUID_aroundBody144((EntryFacadeImpl) args[0], (WorkflowExecutorContext) state[1], (String) state[2], (String) state[3], Conversions.intValue(state[4]), (JoinPoint) state[5]);
        // No body result is passed back, so proceeding yields null.
        return null;
    }
}
