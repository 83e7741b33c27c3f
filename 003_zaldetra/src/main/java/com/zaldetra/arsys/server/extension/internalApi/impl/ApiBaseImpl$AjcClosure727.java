/*
 * Replays an intercepted setCurrencyFacade call, passing the CurrencyFacade at state[1] and the
 * JoinPoint at state[2] to setCurrencyFacade_aroundBody726.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.server.facade.CurrencyFacade;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure727 extends AroundClosure {

    public ApiBaseImpl$AjcClosure727(Object[] args) {
        super(args);
    }

    @Override
    public Object run(final Object[] args) {
        final Object[] state = this.state;
        // The instance at state[0] is passed as an explicit first argument because the body method
        // is static.
        ApiBaseImpl.setCurrencyFacade_aroundBody726((ApiBaseImpl) state[0], (CurrencyFacade) state[1],
                (JoinPoint) state[2]);
        return null;
    }
}
