/*
 * Lets AspectJ around advice proceed into removeImagesChunks_aroundBody192, rebuilding its
 * arguments from the closure's stored state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChunkCacheFacadeImpl$AjcClosure193 extends AroundClosure {
    public ChunkCacheFacadeImpl$AjcClosure193(final Object[] inRefArray) {
        super(inRefArray);
    }

    public Object run(final Object[] array) {
        final Object[] state = super.state;
        // Target is taken from the run argument at index 0, context and join point from state
        // indices 1 and 2; null stands for the void result.
        ChunkCacheFacadeImpl.removeImagesChunks_aroundBody192((ChunkCacheFacadeImpl)array[0], (CallContext)state[1], (JoinPoint)state[2]);
        return null;
    }
}
