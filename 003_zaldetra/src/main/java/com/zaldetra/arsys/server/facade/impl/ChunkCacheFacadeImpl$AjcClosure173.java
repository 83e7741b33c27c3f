/*
 * Lets around advice proceed into removeSupportFileChunks_aroundBody172, using only the arguments
 * captured in the state array given to the constructor.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChunkCacheFacadeImpl$AjcClosure173 extends AroundClosure {
    public ChunkCacheFacadeImpl$AjcClosure173(final Object[] inRefArray) {
        super(inRefArray);
    }

    public Object run(final Object[] array) {
        final Object[] state = super.state;
        // The run argument is not read; the facade sits at state index 0, context at 1 and join
        // point at 2, and any other layout fails at these casts.
        ChunkCacheFacadeImpl.removeSupportFileChunks_aroundBody172((ChunkCacheFacadeImpl)state[0], (CallContext)state[1], (JoinPoint)state[2]);
        return null;
    }
}
