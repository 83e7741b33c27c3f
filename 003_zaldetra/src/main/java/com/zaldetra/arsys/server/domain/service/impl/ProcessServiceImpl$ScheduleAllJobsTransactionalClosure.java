/*
 * Links the AR transaction manager to the Spring transaction step for scheduleAllJobs. run takes
 * the service and join point from the captured state, calls scheduleAllJobsTransactional and
 * returns null.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessServiceImpl$ScheduleAllJobsTransactionalClosure extends AroundClosure {

    public ProcessServiceImpl$ScheduleAllJobsTransactionalClosure(Object[] closureState) {
        super(closureState);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        ProcessServiceImpl.scheduleAllJobsTransactional((ProcessServiceImpl)state[0], (JoinPoint)state[1]);
        return null;
    }
}
