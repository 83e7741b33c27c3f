/*
 * Its run calls performCacheOperation_aroundBody8 with the service from the run arguments, and
 * with the signal type, an untyped object and the join point from state slots 1 to 3.
 */
package com.zaldetra.arsys.server.domain.ebo.role.impl;

import com.zaldetra.arsys.messaging.data.MessagingSignalType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RoleServiceImpl$AjcClosure9 extends AroundClosure {
    public RoleServiceImpl$AjcClosure9(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        RoleServiceImpl.performCacheOperation_aroundBody8((RoleServiceImpl) args[0], (MessagingSignalType) state[1], state[2], (JoinPoint) state[3]);
        return null;
    }
}
