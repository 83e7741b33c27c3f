/*
 * Around closure run by ARTransactionalManager for process ids; it hands control to
 * getProcessNextIdInNewTxn_aroundBody2, which enters the Spring transaction aspect, and boxes the
 * int it gets back.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ProcessDAOImpl$AjcClosure3 extends AroundClosure {
    public ProcessDAOImpl$AjcClosure3(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Both the DAO and the join point come from the state array filled in
        // getProcessNextIdInNewTxn, in that order; args is ignored.
        return Conversions.intObject(ProcessDAOImpl.getProcessNextIdInNewTxn_aroundBody2((ProcessDAOImpl) state[0],
                (JoinPoint) state[1]));
    }
}
