/*
 * Resumes an intercepted setLocalizableStringFacade call, passing state[0] as the ApiBaseImpl and
 * state[1] as the LocalizableStringFacade to setLocalizableStringFacade_aroundBody720.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.server.facade.LocalizableStringFacade;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure721 extends AroundClosure {

    public ApiBaseImpl$AjcClosure721(Object[] args) {
        super(args);
    }

    @Override
    public Object run(final Object[] args) {
        final Object[] state = this.state;
        // The JoinPoint from state[2] is handed to the body unchanged, and the void result becomes
        // null.
        ApiBaseImpl.setLocalizableStringFacade_aroundBody720((ApiBaseImpl) state[0], (LocalizableStringFacade) state[1],
                (JoinPoint) state[2]);
        return null;
    }
}
