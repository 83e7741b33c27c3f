/*
 * Wraps one createMenu call as an AspectJ around closure that replays the original body from the
 * saved arguments.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.menu.Menu;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MenuFacadeImpl$AjcClosure17 extends AroundClosure {

    public MenuFacadeImpl$AjcClosure17(Object[] args) {
        super(args);
    }

    /**
     * The facade comes from args[0], not from state. The body returns nothing, so run yields null
     * to satisfy the Object return type.
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        MenuFacadeImpl.createMenu_aroundBody16((MenuFacadeImpl) args[0], (CallContext) state[1], (Menu) state[2], (String) state[3], (String) state[4], (JoinPoint) state[5]);
        return null;
    }
}
