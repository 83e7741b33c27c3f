/*
 * Proceeds into getImagesChunks through getImagesChunks_aroundBody52 and returns its result to the
 * around advice.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChunkCacheFacadeImpl$AjcClosure53 extends AroundClosure {

    public ChunkCacheFacadeImpl$AjcClosure53(Object[] arguments) {
        super(arguments);
    }

    public Object run(Object[] arguments) {
        Object[] args = this.state;
        // The facade is taken from run's own argument array, so whoever calls run must place the
        // receiver at index 0. The context and join point stay those captured in state.
        ChunkCacheFacadeImpl facade = (ChunkCacheFacadeImpl) arguments[0];
        CallContext context = (CallContext) args[1];
        Object tjp = (JoinPoint) args[2];
        return ChunkCacheFacadeImpl.getImagesChunks_aroundBody52(facade, context, (JoinPoint) tjp);
    }
}
