/*
 * Wraps one getMenuClass call as an AspectJ around closure that replays the original body on
 * request.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MenuFacadeImpl$AjcClosure47 extends AroundClosure {

    public MenuFacadeImpl$AjcClosure47(Object[] args) {
        super(args);
    }

    /**
     * The facade comes from args[0], not from state. The context and name come from state[1] and
     * state[2], and the body's result is returned.
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        return MenuFacadeImpl.getMenuClass_aroundBody46((MenuFacadeImpl) args[0], (CallContext) state[1], (String) state[2], (JoinPoint) state[3]);
    }
}
