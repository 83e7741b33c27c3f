/*
 * An around closure whose run calls RoleServiceImpl.init_aroundBody0, takes the service from the
 * run arguments and the join point from captured state slot 1, and returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.role.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RoleServiceImpl$AjcClosure1 extends AroundClosure {
    public RoleServiceImpl$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        RoleServiceImpl.init_aroundBody0((RoleServiceImpl) args[0], (JoinPoint) state[1]);
        return null;
    }
}
