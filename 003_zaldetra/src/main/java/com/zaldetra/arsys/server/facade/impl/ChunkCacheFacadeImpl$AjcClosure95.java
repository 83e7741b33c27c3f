/*
 * Lets AspectJ around advice proceed into the setAttachmentChunks body. run unpacks the receiver,
 * context, chunked item and join point and calls setAttachmentChunks_aroundBody94.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.chunk.ChunkedItem;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChunkCacheFacadeImpl$AjcClosure95 extends AroundClosure {

    public ChunkCacheFacadeImpl$AjcClosure95(Object[] arguments) {
        super(arguments);
    }

    public Object run(Object[] arguments) {
        Object[] state = this.state;
        // The facade comes from the array handed to run, not from the captured state, so that
        // array must hold a ChunkCacheFacadeImpl at index 0.
        ChunkCacheFacadeImpl facade = (ChunkCacheFacadeImpl) arguments[0];
        CallContext context = (CallContext) state[1];
        ChunkedItem item = (ChunkedItem) state[2];
        Object tjp = (JoinPoint) state[3];
        ChunkCacheFacadeImpl.setAttachmentChunks_aroundBody94(facade, context, item, (JoinPoint) tjp);
        // The body returns nothing, so run returns null to fill its Object result.
        return null;
    }
}
