/*
 * Lets AspectJ around advice proceed into getExportFileChunks_aroundBody36 and returns its result,
 * with arguments taken from stored state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChunkCacheFacadeImpl$AjcClosure37 extends AroundClosure {
    public ChunkCacheFacadeImpl$AjcClosure37(final Object[] inRefArray) {
        super(inRefArray);
    }

    public Object run(final Object[] array) {
        final Object[] state = super.state;
        // The facade comes from the run argument at index 0, while the CallContext and JoinPoint
        // come from state indices 1 and 2.
        return ChunkCacheFacadeImpl.getExportFileChunks_aroundBody36((ChunkCacheFacadeImpl)array[0], (CallContext)state[1], (JoinPoint)state[2]);
    }
}
