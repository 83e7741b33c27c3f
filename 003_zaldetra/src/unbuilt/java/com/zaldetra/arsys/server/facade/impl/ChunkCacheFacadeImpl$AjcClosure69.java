/*
 * Proceeds into getListValuesFromMultiSchemaEntriesChunks through
 * getListValuesFromMultiSchemaEntriesChunks_aroundBody68, reading all its inputs from captured
 * state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChunkCacheFacadeImpl$AjcClosure69 extends AroundClosure {

    public ChunkCacheFacadeImpl$AjcClosure69(Object[] arguments) {
        super(arguments);
    }

    public Object run(Object[] arguments) {
        Object[] state = this.state;
        ChunkCacheFacadeImpl facade = (ChunkCacheFacadeImpl) state[0];
        CallContext context = (CallContext) state[1];
        // The join point in slot 2 is cast to JoinPoint here and again in the call, so a wrong
        // type fails at this first cast.
        Object tjp = (JoinPoint) state[2];
        return ChunkCacheFacadeImpl.getListValuesFromMultiSchemaEntriesChunks_aroundBody68(facade, context, (JoinPoint) tjp);
    }
}
