package com.zaldetra.arsys.server.domain.ebo.jdbc.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure whose run method forwards to JDBCFunctionServiceImpl.init_aroundBody2 using only
 * saved state, the service in slot 0 and the JoinPoint in slot 1, then returns null.
 */
public class JDBCFunctionServiceImpl$AjcClosure3 extends AroundClosure {
    public JDBCFunctionServiceImpl$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The args passed to run are ignored here; both the service and the JoinPoint come from
        // the state array given to the constructor.
        JDBCFunctionServiceImpl.init_aroundBody2((JDBCFunctionServiceImpl)state[0], (JoinPoint)state[1]);
        return null;
    }
}
