package com.zaldetra.arsys.server.domain.ebo.jdbc.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure whose run method forwards to JDBCFunctionServiceImpl.init_aroundBody0, taking the
 * service from the run arguments and the JoinPoint from saved state, then returning null.
 */
public class JDBCFunctionServiceImpl$AjcClosure1 extends AroundClosure {
    public JDBCFunctionServiceImpl$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The service instance is taken from args[0] passed to run, while the JoinPoint comes from
        // slot 1 of the state given to the constructor.
        JDBCFunctionServiceImpl.init_aroundBody0((JDBCFunctionServiceImpl)args[0], (JoinPoint)state[1]);
        return null;
    }
}
