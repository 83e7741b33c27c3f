/*
 * Lets around advice proceed into getExportFileChunks_aroundBody38 and returns its result, using
 * only the arguments captured in state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChunkCacheFacadeImpl$AjcClosure39 extends AroundClosure {
    public ChunkCacheFacadeImpl$AjcClosure39(final Object[] inRefArray) {
        super(inRefArray);
    }

    public Object run(final Object[] array) {
        final Object[] state = super.state;
        // The run argument is not read; the facade, CallContext and JoinPoint must sit at state
        // indices 0 to 2, or these casts throw.
        return ChunkCacheFacadeImpl.getExportFileChunks_aroundBody38((ChunkCacheFacadeImpl)state[0], (CallContext)state[1], (JoinPoint)state[2]);
    }
}
