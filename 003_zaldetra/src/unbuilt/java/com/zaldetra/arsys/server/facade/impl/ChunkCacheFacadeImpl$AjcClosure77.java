/*
 * Proceeds into setEntriesFromMultipleFormsChunks through
 * setEntriesFromMultipleFormsChunks_aroundBody76, taking the receiver from run's arguments and the
 * remaining inputs from captured state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.chunk.ChunkedItem;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChunkCacheFacadeImpl$AjcClosure77 extends AroundClosure {

    public ChunkCacheFacadeImpl$AjcClosure77(Object[] arguments) {
        super(arguments);
    }

    public Object run(Object[] arguments) {
        Object[] state = this.state;
        // Index 0 of the array passed to run must hold a ChunkCacheFacadeImpl, while state slots 1
        // to 3 supply the context, chunked item and join point.
        ChunkCacheFacadeImpl facade = (ChunkCacheFacadeImpl) arguments[0];
        CallContext context = (CallContext) state[1];
        ChunkedItem item = (ChunkedItem) state[2];
        Object tjp = (JoinPoint) state[3];
        ChunkCacheFacadeImpl.setEntriesFromMultipleFormsChunks_aroundBody76(facade, context, item, (JoinPoint) tjp);
        // The void body leaves nothing to return, so run returns null.
        return null;
    }
}
