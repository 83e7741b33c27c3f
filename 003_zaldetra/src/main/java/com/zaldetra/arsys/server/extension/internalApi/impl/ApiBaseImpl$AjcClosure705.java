/*
 * Resumes an intercepted setFormFacade call: the constructor keeps the arguments, and run casts
 * them back and calls setFormFacade_aroundBody704.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.server.facade.FormFacade;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure705 extends AroundClosure {

    public ApiBaseImpl$AjcClosure705(Object[] args) {
        super(args);
    }

    @Override
    public Object run(final Object[] args) {
        final Object[] state = this.state;
        ApiBaseImpl.setFormFacade_aroundBody704((ApiBaseImpl) state[0], (FormFacade) state[1], (JoinPoint) state[2]);
        // run returns null because the body is void.
        return null;
    }
}
