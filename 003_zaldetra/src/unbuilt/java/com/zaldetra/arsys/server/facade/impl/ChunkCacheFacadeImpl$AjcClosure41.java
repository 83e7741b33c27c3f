/*
 * Lets AspectJ around advice proceed into getExportDefChunks_aroundBody40 and returns its result,
 * rebuilding arguments, including a List, from stored state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChunkCacheFacadeImpl$AjcClosure41 extends AroundClosure {
    public ChunkCacheFacadeImpl$AjcClosure41(final Object[] inRefArray) {
        super(inRefArray);
    }

    public Object run(final Object[] array) {
        final Object[] state = super.state;
        // The facade is taken from the run argument; the CallContext, the raw List and the
        // JoinPoint come from state indices 1 to 3.
        return ChunkCacheFacadeImpl.getExportDefChunks_aroundBody40((ChunkCacheFacadeImpl)array[0], (CallContext)state[1], (List)state[2], (JoinPoint)state[3]);
    }
}
