/*
 * Lets around advice proceed with an intercepted getActiveLink call, forwarding the stored
 * instance, context, string, ActiveLinkGetCriteria and JoinPoint to getActiveLink_aroundBody6.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.ActiveLinkGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure7 extends AroundClosure {

    public ApiBaseImpl$AjcClosure7(Object[] args) {
        super(args);
    }

    @Override
    public Object run(final Object[] args) {
        final Object[] state = this.state;
        // The body's Object result passes straight back to the advice.
        return ApiBaseImpl.getActiveLink_aroundBody6((ApiBaseImpl) state[0], (InternalCallContext) state[1],
                (String) state[2], (ActiveLinkGetCriteria) state[3], (JoinPoint) state[4]);
    }
}
