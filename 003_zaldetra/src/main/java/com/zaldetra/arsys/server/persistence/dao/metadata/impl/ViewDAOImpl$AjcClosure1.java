/*
 * Around closure handed to the Spring transaction aspect as the inner step for view ids; running
 * it returns controlDAO.getViewNextID() through aroundBody0, boxed as an Integer.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ViewDAOImpl$AjcClosure1 extends AroundClosure {
    public ViewDAOImpl$AjcClosure1(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The DAO comes from args[0], supplied at run time; only the join point is read from
        // state.
        return Conversions.intObject(ViewDAOImpl.getViewNextIdInNewTxn_aroundBody0((ViewDAOImpl) args[0],
                (JoinPoint) state[1]));
    }
}
