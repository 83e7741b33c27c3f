/*
 * Proceeds into getEntriesFromMultipleFormsChunks through
 * getEntriesFromMultipleFormsChunks_aroundBody8, with the receiver, context and join point read
 * from captured state slots 0 to 2.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChunkCacheFacadeImpl$AjcClosure9 extends AroundClosure {

    public ChunkCacheFacadeImpl$AjcClosure9(Object[] arguments) {
        super(arguments);
    }

    public Object run(Object[] arguments) {

        Object[] state = this.state;
        ChunkCacheFacadeImpl facade = (ChunkCacheFacadeImpl) state[0];
        CallContext context = (CallContext) state[1];
        Object tjp = (JoinPoint) state[2];
        // The body's result, null included, is returned unchanged to the advice that called run.
        return ChunkCacheFacadeImpl.getEntriesFromMultipleFormsChunks_aroundBody8(facade, context, (JoinPoint) tjp);
    }
}
