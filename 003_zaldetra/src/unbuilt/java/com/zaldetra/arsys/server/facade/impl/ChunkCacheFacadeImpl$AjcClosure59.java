/*
 * Proceeds into getListValuesFromEntriesChunks via getListValuesFromEntriesChunks_aroundBody58,
 * combining a receiver from run's arguments with the context, string value and join point from
 * captured state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChunkCacheFacadeImpl$AjcClosure59 extends AroundClosure {

    public ChunkCacheFacadeImpl$AjcClosure59(Object[] arguments) {
        super(arguments);
    }

    public Object run(Object[] arguments) {

        Object[] state = this.state;
        // Only index 0 of the run arguments is used and indexes 1 to 3 are read from state, so
        // changed values for those in the passed array do not reach the body.
        ChunkCacheFacadeImpl facade = (ChunkCacheFacadeImpl) arguments[0];
        CallContext context = (CallContext) state[1];
        String value = (String) state[2];
        Object tjp = (JoinPoint) state[3];
        return ChunkCacheFacadeImpl.getListValuesFromEntriesChunks_aroundBody58(facade, context, value, (JoinPoint) tjp);
    }
}
