/*
 * Its run calls performCacheOperation_aroundBody10 with the service, signal type, an untyped
 * object and the join point, all read from captured state slots 0 to 3, and returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.role.impl;

import com.zaldetra.arsys.messaging.data.MessagingSignalType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RoleServiceImpl$AjcClosure11 extends AroundClosure {
    public RoleServiceImpl$AjcClosure11(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        RoleServiceImpl.performCacheOperation_aroundBody10((RoleServiceImpl) state[0], (MessagingSignalType) state[1], state[2], (JoinPoint) state[3]);
        return null;
    }
}
