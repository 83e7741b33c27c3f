/*
 * Proceeds into setMultipleEntriesChunks through setMultipleEntriesChunks_aroundBody84, with all
 * four inputs drawn from the state array captured at construction.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.chunk.ChunkedItem;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChunkCacheFacadeImpl$AjcClosure85 extends AroundClosure {

    public ChunkCacheFacadeImpl$AjcClosure85(Object[] arguments) {
        super(arguments);
    }

    public Object run(Object[] arguments) {
        Object[] state = this.state;
        // The slot order is facade, context, chunked item and join point, and a wrong type in any
        // slot throws ClassCastException before the body runs.
        ChunkCacheFacadeImpl facade = (ChunkCacheFacadeImpl) state[0];
        CallContext context = (CallContext) state[1];
        ChunkedItem item = (ChunkedItem) state[2];
        Object tjp = (JoinPoint) state[3];
        ChunkCacheFacadeImpl.setMultipleEntriesChunks_aroundBody84(facade, context, item, (JoinPoint) tjp);
        // The void body gives nothing back, so run returns null.
        return null;
    }
}
