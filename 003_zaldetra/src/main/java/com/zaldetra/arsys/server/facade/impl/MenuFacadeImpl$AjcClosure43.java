/*
 * Keeps the arguments of one setMenu call as an AspectJ around closure, so the original body can
 * run later.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.MenuSetCriteria;
import com.zaldetra.arsys.domain.menu.Menu;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MenuFacadeImpl$AjcClosure43 extends AroundClosure {

    public MenuFacadeImpl$AjcClosure43(Object[] args) {
        super(args);
    }

    /**
     * Casts the seven saved entries back to their types and calls the body. Anything passed
     * through args has no effect.
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        MenuFacadeImpl.setMenu_aroundBody42((MenuFacadeImpl) state[0], (CallContext) state[1], (Menu) state[2], (MenuSetCriteria) state[3], (String) state[4], (String) state[5], (JoinPoint) state[6]);
        return null;
    }
}
