/*
 * Replays an intercepted setWorkflowFacade call, forwarding the stored instance, WorkflowFacade
 * and JoinPoint to setWorkflowFacade_aroundBody722.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.server.facade.WorkflowFacade;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure723 extends AroundClosure {

    public ApiBaseImpl$AjcClosure723(Object[] args) {
        super(args);
    }

    @Override
    public Object run(final Object[] args) {
        final Object[] state = this.state;
        // Casting restores the static types that the Object array erased; a wrong entry throws
        // ClassCastException here.
        ApiBaseImpl.setWorkflowFacade_aroundBody722((ApiBaseImpl) state[0], (WorkflowFacade) state[1],
                (JoinPoint) state[2]);
        return null;
    }
}
