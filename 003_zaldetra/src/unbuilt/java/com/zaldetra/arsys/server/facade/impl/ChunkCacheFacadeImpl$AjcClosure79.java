/*
 * Proceeds into setEntriesFromMultipleFormsChunks through
 * setEntriesFromMultipleFormsChunks_aroundBody78, reading the receiver, context, chunked item and
 * join point from state in that order.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.chunk.ChunkedItem;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChunkCacheFacadeImpl$AjcClosure79 extends AroundClosure {

    public ChunkCacheFacadeImpl$AjcClosure79(Object[] arguments) {
        super(arguments);
    }

    public Object run(Object[] arguments) {
        Object[] state = this.state;
        // run's parameter is ignored, so the facade captured at construction receives the call.
        ChunkCacheFacadeImpl facade = (ChunkCacheFacadeImpl) state[0];
        CallContext context = (CallContext) state[1];
        ChunkedItem item = (ChunkedItem) state[2];
        Object tjp = (JoinPoint) state[3];
        ChunkCacheFacadeImpl.setEntriesFromMultipleFormsChunks_aroundBody78(facade, context, item, (JoinPoint) tjp);
        // run returns null because the body is void and run must return an Object.
        return null;
    }
}
