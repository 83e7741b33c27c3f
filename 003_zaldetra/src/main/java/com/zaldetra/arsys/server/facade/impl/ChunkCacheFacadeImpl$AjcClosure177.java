/*
 * Lets AspectJ around advice proceed into removeExportFileChunks_aroundBody176, with arguments
 * taken from the state array held by AroundClosure.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChunkCacheFacadeImpl$AjcClosure177 extends AroundClosure {
    public ChunkCacheFacadeImpl$AjcClosure177(final Object[] inRefArray) {
        super(inRefArray);
    }

    public Object run(final Object[] array) {
        final Object[] state = super.state;
        // The facade target comes from the run argument at index 0, while CallContext and
        // JoinPoint come from stored state; null stands for the void result.
        ChunkCacheFacadeImpl.removeExportFileChunks_aroundBody176((ChunkCacheFacadeImpl)array[0], (CallContext)state[1], (JoinPoint)state[2]);
        return null;
    }
}
