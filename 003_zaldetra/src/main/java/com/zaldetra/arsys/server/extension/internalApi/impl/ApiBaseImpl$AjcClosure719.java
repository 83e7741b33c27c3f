/*
 * Replays an intercepted setAccessControlFacade call by calling
 * setAccessControlFacade_aroundBody718 with the instance, AccessControlFacade and JoinPoint kept
 * in the state array.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.server.facade.AccessControlFacade;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure719 extends AroundClosure {

    public ApiBaseImpl$AjcClosure719(Object[] args) {
        super(args);
    }

    @Override
    public Object run(final Object[] args) {
        final Object[] state = this.state;
        ApiBaseImpl.setAccessControlFacade_aroundBody718((ApiBaseImpl) state[0], (AccessControlFacade) state[1],
                (JoinPoint) state[2]);
        // run returns null since the body has no result.
        return null;
    }
}
