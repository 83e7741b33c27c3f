/*
 * Lets AspectJ around advice proceed into removeListValuesFromEntriesChunks_aroundBody198, with
 * arguments restored from the state array kept by AroundClosure.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChunkCacheFacadeImpl$AjcClosure199 extends AroundClosure {
    public ChunkCacheFacadeImpl$AjcClosure199(final Object[] inRefArray) {
        super(inRefArray);
    }

    public Object run(final Object[] array) {
        final Object[] state = super.state;
        // The facade comes from the run argument, so the target can differ from the captured one;
        // CallContext and JoinPoint come from state, and null is returned.
        ChunkCacheFacadeImpl.removeListValuesFromEntriesChunks_aroundBody198((ChunkCacheFacadeImpl)array[0], (CallContext)state[1], (JoinPoint)state[2]);
        return null;
    }
}
