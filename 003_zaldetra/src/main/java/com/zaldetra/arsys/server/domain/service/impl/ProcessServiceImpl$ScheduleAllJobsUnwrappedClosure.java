/*
 * Innermost link of the scheduleAllJobs chain, run from Spring's transaction advice. run hands the
 * service from its arguments and the captured join point to scheduleAllJobsUnwrapped.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessServiceImpl$ScheduleAllJobsUnwrappedClosure extends AroundClosure {

    public ProcessServiceImpl$ScheduleAllJobsUnwrappedClosure(Object[] closureState) {
        super(closureState);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        ProcessServiceImpl.scheduleAllJobsUnwrapped((ProcessServiceImpl)args[0], (JoinPoint)state[1]);
        return null;
    }
}
