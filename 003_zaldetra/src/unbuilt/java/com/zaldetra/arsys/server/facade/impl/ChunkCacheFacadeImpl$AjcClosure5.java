/*
 * Proceeds into getListEntriesWithFieldsChunks via getListEntriesWithFieldsChunks_aroundBody4,
 * unpacking the receiver, context, query string and join point from captured state slots 0 to 3.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChunkCacheFacadeImpl$AjcClosure5 extends AroundClosure {

    public ChunkCacheFacadeImpl$AjcClosure5(Object[] arguments) {
        super(arguments);
    }

    public Object run(Object[] arguments) {
        Object[] args = this.state;
        ChunkCacheFacadeImpl facade = (ChunkCacheFacadeImpl) args[0];
        CallContext context = (CallContext) args[1];
        // A null in slot 2 casts without error and reaches the body as a null query string, but a
        // non-String value throws ClassCastException.
        String queryStr = (String) args[2];
        Object tjp = (JoinPoint) args[3];
        return ChunkCacheFacadeImpl.getListEntriesWithFieldsChunks_aroundBody4(facade, context, queryStr, (JoinPoint) tjp);
    }
}
