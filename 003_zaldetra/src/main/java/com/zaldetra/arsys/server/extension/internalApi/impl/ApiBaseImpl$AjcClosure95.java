/*
 * Replays the saved target, context and join point into ApiBaseImpl.getArchiveSources_aroundBody94
 * when AspectJ around advice proceeds, and returns its result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure95 extends AroundClosure {

    public ApiBaseImpl$AjcClosure95(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Only three state slots are read here, and the args parameter is ignored.
        return ApiBaseImpl.getArchiveSources_aroundBody94((ApiBaseImpl) state[0], (InternalCallContext) state[1], (JoinPoint) state[2]);    
    }
}
