/*
 * Replays a captured getEntryExistsList call with a String and a List through
 * getEntryExistsList_aroundBody476 for AspectJ around advice.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure477 extends AroundClosure {
    public ApiBaseImpl$AjcClosure477(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The JoinPoint from slot 4 is passed through as the body's final parameter.
        return ApiBaseImpl.getEntryExistsList_aroundBody476((ApiBaseImpl) state[0], (InternalCallContext) state[1], (String) state[2], (List) state[3], (JoinPoint) state[4]);
    }
}
