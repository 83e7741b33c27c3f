/*
 * Proceeds into getListValuesFromEntriesChunks via getListValuesFromEntriesChunks_aroundBody60,
 * with the receiver, context, string value and join point all read from state slots 0 to 3.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChunkCacheFacadeImpl$AjcClosure61 extends AroundClosure {

    public ChunkCacheFacadeImpl$AjcClosure61(Object[] arguments) {
        super(arguments);
    }

    public Object run(Object[] arguments) {

        Object[] state = this.state;
        ChunkCacheFacadeImpl facade = (ChunkCacheFacadeImpl) state[0];
        CallContext context = (CallContext) state[1];
        // A null string in slot 2 is passed on as null, and the body decides how to treat it.
        String value = (String) state[2];
        Object tjp = (JoinPoint) state[3];
        return ChunkCacheFacadeImpl.getListValuesFromEntriesChunks_aroundBody60(facade, context, value, (JoinPoint) tjp);
    }
}
