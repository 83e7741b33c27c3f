/*
 * Around-advice closure for buildFieldList: when ARTransactionalManager proceeds inside its
 * cache-only transaction, run calls the method's body with the service and join point held in
 * state, then returns null.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessHistoryArchiveService$AjcClosure1 extends AroundClosure {
    public ProcessHistoryArchiveService$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ProcessHistoryArchiveService.buildFieldList_aroundBody0((ProcessHistoryArchiveService) state[0], (JoinPoint) state[1]);
        return null;
    }
}
