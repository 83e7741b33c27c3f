/*
 * Around-advice closure for shouldProcess: run calls the check's body with the service and join
 * point from state, and boxes its boolean result through Conversions so the advice can return it
 * as an Object.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ProcessHistoryArchiveService$AjcClosure3 extends AroundClosure {
    public ProcessHistoryArchiveService$AjcClosure3(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return Conversions.booleanObject(ProcessHistoryArchiveService.shouldProcess_aroundBody2((ProcessHistoryArchiveService) state[0], (JoinPoint) state[1]));
    }
}
