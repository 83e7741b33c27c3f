/*
 * Wraps one createMenu call as an AspectJ around closure that replays the original body from the
 * saved arguments.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.menu.Menu;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MenuFacadeImpl$AjcClosure25 extends AroundClosure {

    public MenuFacadeImpl$AjcClosure25(Object[] args) {
        super(args);
    }

    /**
     * Ignores args and rebuilds the call from state alone. A state array shorter than six entries
     * makes the indexing throw.
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        MenuFacadeImpl.createMenu_aroundBody24((MenuFacadeImpl) state[0], (CallContext) state[1], (Menu) state[2], (String) state[3], (String) state[4], (JoinPoint) state[5]);
        return null;
    }
}
