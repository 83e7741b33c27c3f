/*
 * Proceeds into getImagesChunks through getImagesChunks_aroundBody54, taking the receiver, context
 * and join point from captured state slots 0, 1 and 2.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChunkCacheFacadeImpl$AjcClosure55 extends AroundClosure {

    public ChunkCacheFacadeImpl$AjcClosure55(Object[] arguments) {
        super(arguments);
    }

    public Object run(Object[] arguments) {
        Object[] state = this.state;
        // The arguments passed to run are ignored here, and only the constructor's array decides
        // which facade and context the body sees.
        ChunkCacheFacadeImpl facade = (ChunkCacheFacadeImpl) state[0];
        CallContext context = (CallContext) state[1];
        Object tjp = (JoinPoint) state[2];
        return ChunkCacheFacadeImpl.getImagesChunks_aroundBody54(facade, context, (JoinPoint) tjp);
    }
}
