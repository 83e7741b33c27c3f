/*
 * Proceeds into getListValuesFromMultiSchemaEntriesChunks through
 * getListValuesFromMultiSchemaEntriesChunks_aroundBody64 and returns the body's result to the
 * advice.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChunkCacheFacadeImpl$AjcClosure65 extends AroundClosure {

    public ChunkCacheFacadeImpl$AjcClosure65(Object[] arguments) {
        super(arguments);
    }

    public Object run(Object[] arguments) {
        Object[] state = this.state;
        // The receiver comes from index 0 of run's argument array, while the context and join
        // point come from state slots 1 and 2.
        ChunkCacheFacadeImpl facade = (ChunkCacheFacadeImpl) arguments[0];
        CallContext context = (CallContext) state[1];
        Object tjp = (JoinPoint) state[2];
        return ChunkCacheFacadeImpl.getListValuesFromMultiSchemaEntriesChunks_aroundBody64(facade, context, (JoinPoint) tjp);
    }
}
