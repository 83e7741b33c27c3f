/*
 * Wraps one setMenu call as an AspectJ around closure that replays the original body with the
 * saved arguments.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.MenuSetCriteria;
import com.zaldetra.arsys.domain.menu.Menu;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MenuFacadeImpl$AjcClosure45 extends AroundClosure {

    public MenuFacadeImpl$AjcClosure45(Object[] args) {
        super(args);
    }

    /**
     * Builds the call from state[0..6] only. An entry of the wrong type there throws
     * ClassCastException before the body runs.
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        MenuFacadeImpl.setMenu_aroundBody44((MenuFacadeImpl) state[0], (CallContext) state[1], (Menu) state[2], (MenuSetCriteria) state[3], (String) state[4], (String) state[5], (JoinPoint) state[6]);
        return null;
    }
}
