/*
 * Lets around advice proceed into removeImagesChunks_aroundBody194, using only the arguments
 * captured in the state array at construction.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChunkCacheFacadeImpl$AjcClosure195 extends AroundClosure {
    public ChunkCacheFacadeImpl$AjcClosure195(final Object[] inRefArray) {
        super(inRefArray);
    }

    public Object run(final Object[] array) {
        final Object[] state = super.state;
        // The run argument is not read; state must hold the facade, a CallContext and the
        // JoinPoint at indices 0 to 2, or these casts throw.
        ChunkCacheFacadeImpl.removeImagesChunks_aroundBody194((ChunkCacheFacadeImpl)state[0], (CallContext)state[1], (JoinPoint)state[2]);
        return null;
    }
}
