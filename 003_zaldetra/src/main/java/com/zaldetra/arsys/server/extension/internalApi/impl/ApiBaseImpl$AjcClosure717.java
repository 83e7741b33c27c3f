/*
 * Resumes an intercepted setWorkflowDebuggerFacade call, forwarding the stored
 * WorkflowDebuggerFacade and JoinPoint to setWorkflowDebuggerFacade_aroundBody716 on the stored
 * ApiBaseImpl.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.server.facade.WorkflowDebuggerFacade;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure717 extends AroundClosure {

    /**
     * The given array becomes the closure's state, read later by run in slot order.
     */
    public ApiBaseImpl$AjcClosure717(Object[] args) {
        super(args);
    }

    @Override
    public Object run(final Object[] args) {
        final Object[] state = this.state;
        ApiBaseImpl.setWorkflowDebuggerFacade_aroundBody716((ApiBaseImpl) state[0], (WorkflowDebuggerFacade) state[1],
                (JoinPoint) state[2]);
        return null;
    }
}
