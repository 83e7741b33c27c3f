/*
 * Lets AspectJ around advice proceed into removeImportDefChunks_aroundBody186 from the arguments
 * stored in the closure's state array.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChunkCacheFacadeImpl$AjcClosure187 extends AroundClosure {
    public ChunkCacheFacadeImpl$AjcClosure187(final Object[] inRefArray) {
        super(inRefArray);
    }

    public Object run(final Object[] array) {
        final Object[] state = super.state;
        // The facade comes from the run argument, so proceed may pass a different target;
        // CallContext and JoinPoint come from state, and null is returned.
        ChunkCacheFacadeImpl.removeImportDefChunks_aroundBody186((ChunkCacheFacadeImpl)array[0], (CallContext)state[1], (JoinPoint)state[2]);
        return null;
    }
}
