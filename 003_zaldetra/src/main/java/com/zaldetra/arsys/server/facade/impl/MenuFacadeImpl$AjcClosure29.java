/*
 * Keeps the arguments of one deleteMenu call as an AspectJ around closure, so the original body
 * can run later.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MenuFacadeImpl$AjcClosure29 extends AroundClosure {

    public MenuFacadeImpl$AjcClosure29(Object[] args) {
        super(args);
    }

    /**
     * All seven values, from the facade at state[0] to the join point at state[6], come from the
     * saved array. The result is always null.
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        MenuFacadeImpl.deleteMenu_aroundBody28((MenuFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (DeleteOptions) state[3], (String) state[4], (String) state[5], (JoinPoint) state[6]);
        return null;
    }
}
