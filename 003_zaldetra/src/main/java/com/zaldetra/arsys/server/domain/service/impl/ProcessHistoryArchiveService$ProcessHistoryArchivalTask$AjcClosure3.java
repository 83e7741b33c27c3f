/*
 * Outer closure for the archival task's transactional method.
 * ARTransactionalManager.manageTransaction proceeds with it, and run passes the task and join
 * point from state to the wrapper that applies Spring's annotation transaction aspect, returning
 * null.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessHistoryArchiveService$ProcessHistoryArchivalTask$AjcClosure3 extends AroundClosure {
    public ProcessHistoryArchiveService$ProcessHistoryArchivalTask$AjcClosure3(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ProcessHistoryArchiveService.ProcessHistoryArchivalTask.processTaskInNewTransaction_aroundBody2((ProcessHistoryArchiveService.ProcessHistoryArchivalTask) state[0], (JoinPoint) state[1]);
        return null;
    }
}
