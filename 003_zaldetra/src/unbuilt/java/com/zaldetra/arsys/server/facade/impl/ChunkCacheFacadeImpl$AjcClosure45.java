/*
 * Lets around advice proceed into getExportDefChunks_aroundBody44 and returns its result, using
 * only the arguments captured at construction.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChunkCacheFacadeImpl$AjcClosure45 extends AroundClosure {
    public ChunkCacheFacadeImpl$AjcClosure45(final Object[] inRefArray) {
        super(inRefArray);
    }

    public Object run(final Object[] array) {
        final Object[] state = super.state;
        // The run argument is not read; state must hold the facade, a CallContext, a List and the
        // JoinPoint at indices 0 to 3, or a cast throws.
        return ChunkCacheFacadeImpl.getExportDefChunks_aroundBody44((ChunkCacheFacadeImpl)state[0], (CallContext)state[1], (List)state[2], (JoinPoint)state[3]);
    }
}
