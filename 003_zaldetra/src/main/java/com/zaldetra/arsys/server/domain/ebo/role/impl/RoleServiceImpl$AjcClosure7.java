/*
 * An around closure whose run calls reloadCache_aroundBody6 with the service, the boolean from
 * state slot 1 and the join point from slot 2, all from captured state, and returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.role.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class RoleServiceImpl$AjcClosure7 extends AroundClosure {
    public RoleServiceImpl$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        RoleServiceImpl.reloadCache_aroundBody6((RoleServiceImpl) state[0], Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
