/*
 * Wraps one deleteMenu call as an AspectJ around closure, so advice can later run the original
 * body with the saved arguments.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MenuFacadeImpl$AjcClosure27 extends AroundClosure {

    public MenuFacadeImpl$AjcClosure27(Object[] args) {
        super(args);
    }

    /**
     * The facade is taken from args[0], so the caller of run must supply it there. The body is
     * void, so the result is null.
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        MenuFacadeImpl.deleteMenu_aroundBody26((MenuFacadeImpl) args[0], (CallContext) state[1], (String) state[2], (DeleteOptions) state[3], (String) state[4], (String) state[5], (JoinPoint) state[6]);
        return null;
    }
}
