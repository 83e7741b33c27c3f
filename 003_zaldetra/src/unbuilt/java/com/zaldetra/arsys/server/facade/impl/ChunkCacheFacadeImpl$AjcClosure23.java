/*
 * Lets around advice proceed into getListEntriesChunks_aroundBody22 and passes its result straight
 * back, using arguments captured at construction.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChunkCacheFacadeImpl$AjcClosure23 extends AroundClosure {
    public ChunkCacheFacadeImpl$AjcClosure23(final Object[] inRefArray) {
        super(inRefArray);
    }

    public Object run(final Object[] array) {
        final Object[] state = super.state;
        // Every argument, the facade at index 0 included, comes from state, so the result depends
        // only on what was captured there.
        return ChunkCacheFacadeImpl.getListEntriesChunks_aroundBody22((ChunkCacheFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (JoinPoint)state[3]);
    }
}
