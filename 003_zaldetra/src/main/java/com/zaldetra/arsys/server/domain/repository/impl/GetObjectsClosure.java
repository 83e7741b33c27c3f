/*
 * Wraps the menu-loading step as an AspectJ around-closure, whose run ignores its arguments and
 * passes the repository at state index 0 and the join point at index 1 to getObjectsBody.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GetObjectsClosure extends AroundClosure {
    public GetObjectsClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] arguments) {
        Object[] state = super.state;
        return MenuRepositoryImpl.getObjectsBody((MenuRepositoryImpl) state[0], (JoinPoint) state[1]);
    }
}
