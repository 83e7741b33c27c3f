/*
 * Proceeds into getListValuesFromEntriesChunks via getListValuesFromEntriesChunks_aroundBody62 and
 * returns its result, drawing all four inputs from the captured state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChunkCacheFacadeImpl$AjcClosure63 extends AroundClosure {

    public ChunkCacheFacadeImpl$AjcClosure63(Object[] arguments) {
        super(arguments);
    }

    public Object run(Object[] arguments) {

        Object[] state = this.state;
        // The state order is fixed as facade, context, string value and join point, and building
        // the closure in any other order breaks the casts below at run time.
        ChunkCacheFacadeImpl facade = (ChunkCacheFacadeImpl) state[0];
        CallContext context = (CallContext) state[1];
        String value = (String) state[2];
        Object tjp = (JoinPoint) state[3];
        return ChunkCacheFacadeImpl.getListValuesFromEntriesChunks_aroundBody62(facade, context, value, (JoinPoint) tjp);
    }
}
