/*
 * Resumes an intercepted setLicenseFacade call by calling setLicenseFacade_aroundBody702 with the
 * stored instance, LicenseFacade and JoinPoint, in that slot order.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.server.facade.LicenseFacade;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure703 extends AroundClosure {

    public ApiBaseImpl$AjcClosure703(Object[] args) {
        super(args);
    }

    @Override
    public Object run(final Object[] args) {
        final Object[] state = this.state;
        ApiBaseImpl.setLicenseFacade_aroundBody702((ApiBaseImpl) state[0], (LicenseFacade) state[1],
                (JoinPoint) state[2]);
        // The JoinPoint in the last slot is passed to the body unchanged, and run then returns
        // null.
        return null;
    }
}
