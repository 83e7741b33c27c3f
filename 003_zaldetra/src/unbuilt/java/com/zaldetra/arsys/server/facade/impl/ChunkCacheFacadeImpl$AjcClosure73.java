/*
 * Proceeds into setListEntriesWithFieldsChunks through
 * setListEntriesWithFieldsChunks_aroundBody72, with the receiver, context, chunked item and join
 * point all taken from state slots 0 to 3.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.chunk.ChunkedItem;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChunkCacheFacadeImpl$AjcClosure73 extends AroundClosure {

    public ChunkCacheFacadeImpl$AjcClosure73(Object[] arguments) {
        super(arguments);
    }

    public Object run(Object[] arguments) {
        Object[] state = this.state;
        ChunkCacheFacadeImpl facade = (ChunkCacheFacadeImpl) state[0];
        CallContext context = (CallContext) state[1];
        // A null item casts without error and is passed to the body unchanged.
        ChunkedItem item = (ChunkedItem) state[2];
        Object tjp = (JoinPoint) state[3];
        ChunkCacheFacadeImpl.setListEntriesWithFieldsChunks_aroundBody72(facade, context, item, (JoinPoint) tjp);
        // Nothing comes back from the void body, so run returns null.
        return null;
    }
}
