/*
 * Lets AspectJ around advice proceed into getListEntriesChunks_aroundBody18 and hands back
 * whatever that body returns, rebuilding arguments from stored state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChunkCacheFacadeImpl$AjcClosure19 extends AroundClosure {
    public ChunkCacheFacadeImpl$AjcClosure19(final Object[] inRefArray) {
        super(inRefArray);
    }

    public Object run(final Object[] array) {
        final Object[] state = super.state;
        // The facade comes from the run argument, while the CallContext, the String argument and
        // the JoinPoint come from state indices 1 to 3.
        return ChunkCacheFacadeImpl.getListEntriesChunks_aroundBody18((ChunkCacheFacadeImpl)array[0], (CallContext)state[1], (String)state[2], (JoinPoint)state[3]);
    }
}
