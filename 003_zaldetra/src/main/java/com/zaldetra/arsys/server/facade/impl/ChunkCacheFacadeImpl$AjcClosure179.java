/*
 * Lets around advice proceed into removeExportFileChunks_aroundBody178, with every argument read
 * back from the state array supplied at construction.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChunkCacheFacadeImpl$AjcClosure179 extends AroundClosure {
    public ChunkCacheFacadeImpl$AjcClosure179(final Object[] inRefArray) {
        super(inRefArray);
    }

    public Object run(final Object[] array) {
        final Object[] state = super.state;
        // All three arguments come from state, with the facade at index 0, so the run argument has
        // no effect; null is returned since the body returns nothing.
        ChunkCacheFacadeImpl.removeExportFileChunks_aroundBody178((ChunkCacheFacadeImpl)state[0], (CallContext)state[1], (JoinPoint)state[2]);
        return null;
    }
}
