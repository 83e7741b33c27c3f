/*
 * Resumes an intercepted setClientManagementTransactionFacade call by passing the stored instance,
 * ClientManagementTransactionFacade and JoinPoint to
 * setClientManagementTransactionFacade_aroundBody712; the casts restore the static types lost in
 * the Object array.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.server.facade.ClientManagementTransactionFacade;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure713 extends AroundClosure {

    public ApiBaseImpl$AjcClosure713(Object[] args) {
        super(args);
    }

    @Override
    public Object run(final Object[] args) {
        final Object[] state = this.state;
        ApiBaseImpl.setClientManagementTransactionFacade_aroundBody712((ApiBaseImpl) state[0],
                (ClientManagementTransactionFacade) state[1], (JoinPoint) state[2]);
        // Nothing is returned by the body, so run returns null.
        return null;
    }
}
