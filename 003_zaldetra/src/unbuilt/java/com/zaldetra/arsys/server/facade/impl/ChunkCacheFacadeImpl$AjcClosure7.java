/*
 * Proceeds into getEntriesFromMultipleFormsChunks through
 * getEntriesFromMultipleFormsChunks_aroundBody6 and returns its result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChunkCacheFacadeImpl$AjcClosure7 extends AroundClosure {

    public ChunkCacheFacadeImpl$AjcClosure7(Object[] arguments) {
        super(arguments);
    }

    public Object run(Object[] arguments) {

        Object[] state = this.state;
        // The receiver comes from index 0 of run's arguments, while the context and join point are
        // read from state slots 1 and 2, so both arrays must follow the same layout.
        ChunkCacheFacadeImpl facade = (ChunkCacheFacadeImpl) arguments[0];
        CallContext context = (CallContext) state[1];
        Object tjp = (JoinPoint) state[2];
        return ChunkCacheFacadeImpl.getEntriesFromMultipleFormsChunks_aroundBody6(facade, context, (JoinPoint) tjp);
    }
}
