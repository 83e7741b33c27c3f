/*
 * Wraps one deleteMenu call as an AspectJ around closure that replays the original body with the
 * saved arguments.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MenuFacadeImpl$AjcClosure35 extends AroundClosure {

    public MenuFacadeImpl$AjcClosure35(Object[] args) {
        super(args);
    }

    /**
     * Reads the facade, context, name, DeleteOptions, two strings and join point from state in
     * that order, then returns null.
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        MenuFacadeImpl.deleteMenu_aroundBody34((MenuFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (DeleteOptions) state[3], (String) state[4], (String) state[5], (JoinPoint) state[6]);
        return null;
    }
}
