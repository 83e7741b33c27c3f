/*
 * Wraps one setMenu call as an AspectJ around closure that replays the original body from the
 * saved arguments.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.MenuSetCriteria;
import com.zaldetra.arsys.domain.menu.Menu;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MenuFacadeImpl$AjcClosure41 extends AroundClosure {

    /**
     * The array given here becomes super.state, in this order: facade, context, menu,
     * MenuSetCriteria, two strings, join point.
     */
    public MenuFacadeImpl$AjcClosure41(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        MenuFacadeImpl.setMenu_aroundBody40((MenuFacadeImpl) state[0], (CallContext) state[1], (Menu) state[2], (MenuSetCriteria) state[3], (String) state[4], (String) state[5], (JoinPoint) state[6]);
        return null;
    }
}
