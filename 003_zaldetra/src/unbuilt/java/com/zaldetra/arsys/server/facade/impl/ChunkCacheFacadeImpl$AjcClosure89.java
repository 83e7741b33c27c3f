/*
 * Proceeds into setListEntriesChunks through setListEntriesChunks_aroundBody88, combining the
 * receiver from run's arguments with the context, chunked item and join point from captured state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.chunk.ChunkedItem;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChunkCacheFacadeImpl$AjcClosure89 extends AroundClosure {

    public ChunkCacheFacadeImpl$AjcClosure89(Object[] arguments) {
        super(arguments);
    }

    public Object run(Object[] arguments) {
        Object[] state = this.state;
        // The receiver comes from index 0 of run's parameter, not from state slot 0.
        ChunkCacheFacadeImpl facade = (ChunkCacheFacadeImpl) arguments[0];
        CallContext context = (CallContext) state[1];
        ChunkedItem item = (ChunkedItem) state[2];
        Object tjp = (JoinPoint) state[3];
        ChunkCacheFacadeImpl.setListEntriesChunks_aroundBody88(facade, context, item, (JoinPoint) tjp);
        // run returns null since the body is void.
        return null;
    }
}
