/*
 * Keeps the arguments of one deleteMenu call as an AspectJ around closure, so the original body
 * can run later.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MenuFacadeImpl$AjcClosure33 extends AroundClosure {

    public MenuFacadeImpl$AjcClosure33(Object[] args) {
        super(args);
    }

    /**
     * Ignores args and calls the body with state[0..6]. The body returns nothing, so run returns
     * null.
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        MenuFacadeImpl.deleteMenu_aroundBody32((MenuFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (DeleteOptions) state[3], (String) state[4], (String) state[5], (JoinPoint) state[6]);
        return null;
    }
}
