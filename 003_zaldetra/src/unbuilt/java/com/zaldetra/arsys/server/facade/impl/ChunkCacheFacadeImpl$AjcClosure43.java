/*
 * Lets around advice proceed into getExportDefChunks_aroundBody42 and returns its result, with
 * every argument restored from the state array.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChunkCacheFacadeImpl$AjcClosure43 extends AroundClosure {
    public ChunkCacheFacadeImpl$AjcClosure43(final Object[] inRefArray) {
        super(inRefArray);
    }

    public Object run(final Object[] array) {
        final Object[] state = super.state;
        // All arguments come from state, with the facade at index 0 and the List at index 2, so
        // the run argument has no effect on the call.
        return ChunkCacheFacadeImpl.getExportDefChunks_aroundBody42((ChunkCacheFacadeImpl)state[0], (CallContext)state[1], (List)state[2], (JoinPoint)state[3]);
    }
}
