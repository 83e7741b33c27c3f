/*
 * Wraps one setMenu call as an AspectJ around closure, so advice can later run the original body
 * with the saved arguments.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.MenuSetCriteria;
import com.zaldetra.arsys.domain.menu.Menu;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MenuFacadeImpl$AjcClosure37 extends AroundClosure {

    public MenuFacadeImpl$AjcClosure37(Object[] args) {
        super(args);
    }

    /**
     * The facade is cast from args[0], so the caller of run must put it there. The other six
     * values come from state[1..6], and the result is null.
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        MenuFacadeImpl.setMenu_aroundBody36((MenuFacadeImpl) args[0], (CallContext) state[1], (Menu) state[2], (MenuSetCriteria) state[3], (String) state[4], (String) state[5], (JoinPoint) state[6]);
        return null;
    }
}
