/*
 * Outer closure for the act-table cleanup task's transactional method.
 * ARTransactionalManager.manageTransaction proceeds with it, and run passes the task and join
 * point from state to the wrapper that applies Spring's annotation transaction aspect, returning
 * null.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessHistoryArchiveService$ProcessActTableCleanupTask$AjcClosure3 extends AroundClosure {
    public ProcessHistoryArchiveService$ProcessActTableCleanupTask$AjcClosure3(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ProcessHistoryArchiveService.ProcessActTableCleanupTask.processTaskInNewTransaction_aroundBody2((ProcessHistoryArchiveService.ProcessActTableCleanupTask) state[0], (JoinPoint) state[1]);
        return null;
    }
}
