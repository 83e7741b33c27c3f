/*
 * Wraps one getMenu call by name as an AspectJ around closure that replays the original body from
 * the saved arguments.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.MenuGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MenuFacadeImpl$AjcClosure5 extends AroundClosure {

    public MenuFacadeImpl$AjcClosure5(Object[] args) {
        super(args);
    }

    /**
     * Ignores args and calls the body with state[0..4]. Whatever the body returns is passed back
     * unchanged.
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        return MenuFacadeImpl.getMenu_aroundBody4((MenuFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (MenuGetCriteria) state[3], (JoinPoint) state[4]);
    }
}
