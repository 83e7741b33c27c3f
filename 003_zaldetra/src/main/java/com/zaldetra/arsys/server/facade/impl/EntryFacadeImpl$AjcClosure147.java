/*
 * Captures a deleteEntryByGUID call whose context slot holds a WorkflowExecutorContext. run
 * forwards all six captured values to deleteEntryByGUID_aroundBody146 and returns null.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EntryFacadeImpl$AjcClosure147 extends AroundClosure
{
	public EntryFacadeImpl$AjcClosure147(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The target is read from state[0] and not from the args parameter. If state[1] is not a
        // WorkflowExecutorContext, the cast fails.
        EntryFacadeImpl.deleteEntryByGUID_aroundBody146((EntryFacadeImpl) state[0], (WorkflowExecutorContext) state[1], (String) state[2], (String) state[3], Conversions.intValue(state[4]), (JoinPoint) state[5]);
        return null;
    }
}
