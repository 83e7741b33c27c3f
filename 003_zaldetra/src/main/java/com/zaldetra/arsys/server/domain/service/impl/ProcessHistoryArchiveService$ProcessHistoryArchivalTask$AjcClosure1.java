/*
 * Innermost closure for the archival task's transactional method. Spring's transaction aspect
 * proceeds with it, and run then calls the archival body, taking the task from the proceed
 * arguments (args[0]) and the join point from state.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessHistoryArchiveService$ProcessHistoryArchivalTask$AjcClosure1 extends AroundClosure {
    public ProcessHistoryArchiveService$ProcessHistoryArchivalTask$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ProcessHistoryArchiveService.ProcessHistoryArchivalTask.processTaskInNewTransaction_aroundBody0((ProcessHistoryArchiveService.ProcessHistoryArchivalTask) args[0], (JoinPoint) state[1]);
        return null;
    }
}
