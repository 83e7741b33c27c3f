/*
 * Replays an intercepted setActiveLinkFacade call, passing the stored ActiveLinkFacade at state[1]
 * to setActiveLinkFacade_aroundBody700 on the ApiBaseImpl at state[0].
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.server.facade.ActiveLinkFacade;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure701 extends AroundClosure {

    public ApiBaseImpl$AjcClosure701(Object[] args) {
        super(args);
    }

    @Override
    public Object run(final Object[] args) {
        final Object[] state = this.state;
        ApiBaseImpl.setActiveLinkFacade_aroundBody700((ApiBaseImpl) state[0], (ActiveLinkFacade) state[1],
                (JoinPoint) state[2]);
        // The setter body returns nothing, so null is returned.
        return null;
    }
}
