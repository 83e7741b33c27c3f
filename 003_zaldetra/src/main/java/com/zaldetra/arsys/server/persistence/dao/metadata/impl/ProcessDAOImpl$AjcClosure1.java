/*
 * Around closure handed to the Spring transaction aspect as the inner step for process ids;
 * running it returns the control DAO's next process id, boxed as an Integer.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ProcessDAOImpl$AjcClosure1 extends AroundClosure {
    public ProcessDAOImpl$AjcClosure1(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The DAO comes from args[0], which is supplied when the closure runs; only the join point
        // is read from the stored state.
        return Conversions.intObject(ProcessDAOImpl.getProcessNextIdInNewTxn_aroundBody0((ProcessDAOImpl) args[0],
                (JoinPoint) state[1]));
    }
}
