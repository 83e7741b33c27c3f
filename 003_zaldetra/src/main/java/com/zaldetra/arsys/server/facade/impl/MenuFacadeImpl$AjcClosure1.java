/*
 * Wraps one getMenu call by name as an AspectJ around closure, so advice can later run the
 * original body with the saved arguments.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.MenuGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MenuFacadeImpl$AjcClosure1 extends AroundClosure {

    public MenuFacadeImpl$AjcClosure1(Object[] args) {
        super(args);
    }

    /**
     * Takes the facade instance from args[0], so the caller of run must put it there; state[0] is
     * never read.
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        return MenuFacadeImpl.getMenu_aroundBody0((MenuFacadeImpl) args[0], (CallContext) state[1], (String) state[2], (MenuGetCriteria) state[3], (JoinPoint) state[4]);
    }
}
