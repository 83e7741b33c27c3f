/*
 * Lets AspectJ around advice proceed into getImportDefChunks by calling
 * getImportDefChunks_aroundBody46 and handing its result back as run's return value.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChunkCacheFacadeImpl$AjcClosure47 extends AroundClosure {

    public ChunkCacheFacadeImpl$AjcClosure47(Object[] arguments) {
        super(arguments);
    }

    public Object run(Object[] arguments) {
        Object[] args = this.state;
        // The receiver is read from index 0 of run's argument array, while the context and join
        // point come from captured state slots 1 and 2.
        ChunkCacheFacadeImpl facade = (ChunkCacheFacadeImpl) arguments[0];
        CallContext context = (CallContext) args[1];
        Object tjp = (JoinPoint) args[2];
        return ChunkCacheFacadeImpl.getImportDefChunks_aroundBody46(facade, context, (JoinPoint) tjp);
    }
}
