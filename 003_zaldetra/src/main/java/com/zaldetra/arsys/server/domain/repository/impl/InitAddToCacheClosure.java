/*
 * Around-closure that runs the caching of one menu: run takes the repository, menu and join point
 * from state indices 0, 1 and 2, calls initAddToCacheBody and returns null because that body
 * returns nothing.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.menu.Menu;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class InitAddToCacheClosure extends AroundClosure {
    public InitAddToCacheClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] arguments) {
        Object[] state = super.state;
        MenuRepositoryImpl.initAddToCacheBody((MenuRepositoryImpl) state[0], (Menu) state[1], (JoinPoint) state[2]);
        return null;
    }
}
