/*
 * Wraps one getMenuClass call as an AspectJ around closure that replays the original body with the
 * saved arguments.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MenuFacadeImpl$AjcClosure51 extends AroundClosure {

    /**
     * The stored array must hold four entries in order: facade, context, name, then join point.
     */
    public MenuFacadeImpl$AjcClosure51(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return MenuFacadeImpl.getMenuClass_aroundBody50((MenuFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (JoinPoint) state[3]);
    }
}
