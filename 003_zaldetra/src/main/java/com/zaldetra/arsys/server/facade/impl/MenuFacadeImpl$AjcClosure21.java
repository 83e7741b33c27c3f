/*
 * Wraps one createMenu call as an AspectJ around closure that replays the original body with the
 * saved arguments.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.menu.Menu;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MenuFacadeImpl$AjcClosure21 extends AroundClosure {

    /**
     * The array handed in here becomes super.state, laid out as facade, context, menu, two
     * strings, then the join point.
     */
    public MenuFacadeImpl$AjcClosure21(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        MenuFacadeImpl.createMenu_aroundBody20((MenuFacadeImpl) state[0], (CallContext) state[1], (Menu) state[2], (String) state[3], (String) state[4], (JoinPoint) state[5]);
        return null;
    }
}
