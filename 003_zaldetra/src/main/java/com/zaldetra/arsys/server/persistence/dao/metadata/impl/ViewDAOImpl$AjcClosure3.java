/*
 * Around closure run by ARTransactionalManager for view ids; it hands control to
 * getViewNextIdInNewTxn_aroundBody2, which enters the Spring transaction aspect, and boxes the
 * result.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ViewDAOImpl$AjcClosure3 extends AroundClosure {
    public ViewDAOImpl$AjcClosure3(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The DAO and the join point both come from the state filled in getViewNextIdInNewTxn;
        // args is ignored.
        return Conversions.intObject(ViewDAOImpl.getViewNextIdInNewTxn_aroundBody2((ViewDAOImpl) state[0],
                (JoinPoint) state[1]));
    }
}
