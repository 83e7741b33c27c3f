/*
 * Links the AR transaction manager to the Spring transaction step for restartProcessTimerJob. run
 * reads the service and join point from the captured state, calls
 * restartProcessTimerJobTransactional and returns null.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessServiceImpl$RestartTimerJobTransactionalClosure extends AroundClosure {

    public ProcessServiceImpl$RestartTimerJobTransactionalClosure(Object[] closureState) {
        super(closureState);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        ProcessServiceImpl.restartProcessTimerJobTransactional((ProcessServiceImpl)state[0], (JoinPoint)state[1]);
        return null;
    }
}
