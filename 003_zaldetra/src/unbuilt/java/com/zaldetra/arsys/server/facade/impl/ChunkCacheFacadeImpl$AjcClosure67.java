/*
 * Proceeds into getListValuesFromMultiSchemaEntriesChunks through
 * getListValuesFromMultiSchemaEntriesChunks_aroundBody66, with the receiver, context and join
 * point read from captured state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChunkCacheFacadeImpl$AjcClosure67 extends AroundClosure {

    public ChunkCacheFacadeImpl$AjcClosure67(Object[] arguments) {
        super(arguments);
    }

    public Object run(Object[] arguments) {
        Object[] state = this.state;
        // run's own argument array is not read, so the body runs on the facade captured at
        // construction.
        ChunkCacheFacadeImpl facade = (ChunkCacheFacadeImpl) state[0];
        CallContext context = (CallContext) state[1];
        Object tjp = (JoinPoint) state[2];
        return ChunkCacheFacadeImpl.getListValuesFromMultiSchemaEntriesChunks_aroundBody66(facade, context, (JoinPoint) tjp);
    }
}
