/*
 * An around closure whose run calls init_aroundBody2. Both the service and the join point come
 * from captured state, the run arguments are ignored, and it returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.role.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RoleServiceImpl$AjcClosure3 extends AroundClosure {
    public RoleServiceImpl$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        RoleServiceImpl.init_aroundBody2((RoleServiceImpl) state[0], (JoinPoint) state[1]);
        return null;
    }
}
