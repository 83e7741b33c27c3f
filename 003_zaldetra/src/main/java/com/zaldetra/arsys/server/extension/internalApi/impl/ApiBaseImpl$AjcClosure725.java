/*
 * Resumes an intercepted setMenuFacade call: run casts the stored values back and calls
 * setMenuFacade_aroundBody724, then returns null for the void body.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.server.facade.MenuFacade;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure725 extends AroundClosure {

    public ApiBaseImpl$AjcClosure725(Object[] args) {
        super(args);
    }

    @Override
    public Object run(final Object[] args) {
        final Object[] state = this.state;
        ApiBaseImpl.setMenuFacade_aroundBody724((ApiBaseImpl) state[0], (MenuFacade) state[1], (JoinPoint) state[2]);
        return null;
    }
}
