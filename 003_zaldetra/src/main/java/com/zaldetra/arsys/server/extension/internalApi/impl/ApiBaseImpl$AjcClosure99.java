/*
 * Same pattern as the closure above: state stored at construction is cast back and passed to the
 * static body when the advice proceeds.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// AspectJ around-advice closure that proceeds to the original changeId body.
public class ApiBaseImpl$AjcClosure99 extends AroundClosure {

    public ApiBaseImpl$AjcClosure99(Object[] args) {
        super(args);
    }

    /**
     * The args parameter is not read; the result comes only from the state captured by the
     * constructor, returned unchanged from the static body.
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        ApiBaseImpl target = (ApiBaseImpl) state[0];
        InternalCallContext context = (InternalCallContext) state[1];
        List list = (List) state[2];
        JoinPoint aThisJoinPoint = (JoinPoint) state[3];
        return ApiBaseImpl.changeId_aroundBody98(target, context, list, aThisJoinPoint);
    }
}
