/*
 * Keeps the arguments of one getMenuClass call as an AspectJ around closure, so the original body
 * can run later.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MenuFacadeImpl$AjcClosure49 extends AroundClosure {

    public MenuFacadeImpl$AjcClosure49(Object[] args) {
        super(args);
    }

    /**
     * Takes the facade, context, name and join point from state[0..3]. The args array is ignored,
     * and the body's result is returned as is.
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        return MenuFacadeImpl.getMenuClass_aroundBody48((MenuFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (JoinPoint) state[3]);
    }
}
