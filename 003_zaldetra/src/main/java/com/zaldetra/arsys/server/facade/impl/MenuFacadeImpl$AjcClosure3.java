/*
 * Wraps one getMenu call by name as an AspectJ around closure that replays the original body on
 * request.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.MenuGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MenuFacadeImpl$AjcClosure3 extends AroundClosure {

    public MenuFacadeImpl$AjcClosure3(Object[] args) {
        super(args);
    }

    /**
     * Every value, including the facade at state[0], comes from the saved array. The args passed
     * to run are unused.
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        return MenuFacadeImpl.getMenu_aroundBody2((MenuFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (MenuGetCriteria) state[3], (JoinPoint) state[4]);
    }
}
