/*
 * Keeps the arguments of one createMenu call as an AspectJ around closure, so the original body
 * can run later.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.menu.Menu;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MenuFacadeImpl$AjcClosure23 extends AroundClosure {

    public MenuFacadeImpl$AjcClosure23(Object[] args) {
        super(args);
    }

    /**
     * Casts state[0..5] back to their declared types and calls the body. Since that body is void,
     * run always returns null.
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        MenuFacadeImpl.createMenu_aroundBody22((MenuFacadeImpl) state[0], (CallContext) state[1], (Menu) state[2], (String) state[3], (String) state[4], (JoinPoint) state[5]);
        return null;
    }
}
