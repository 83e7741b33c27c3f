/*
 * Proceeds into setListEntriesChunks through setListEntriesChunks_aroundBody90, reading the
 * receiver, context, chunked item and join point from state slots 0 to 3.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.chunk.ChunkedItem;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChunkCacheFacadeImpl$AjcClosure91 extends AroundClosure {

    public ChunkCacheFacadeImpl$AjcClosure91(Object[] arguments) {
        super(arguments);
    }

    public Object run(Object[] arguments) {
        Object[] state = this.state;
        // run's own argument array is not read, so the call goes to the facade captured at
        // construction.
        ChunkCacheFacadeImpl facade = (ChunkCacheFacadeImpl) state[0];
        CallContext context = (CallContext) state[1];
        ChunkedItem item = (ChunkedItem) state[2];
        Object tjp = (JoinPoint) state[3];
        ChunkCacheFacadeImpl.setListEntriesChunks_aroundBody90(facade, context, item, (JoinPoint) tjp);
        // The body is void, so run returns null.
        return null;
    }
}
