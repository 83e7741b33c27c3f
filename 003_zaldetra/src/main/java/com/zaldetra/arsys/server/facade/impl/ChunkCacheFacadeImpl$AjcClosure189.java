/*
 * Lets around advice proceed into removeImportDefChunks_aroundBody188, with every argument
 * restored from the state array set at construction.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChunkCacheFacadeImpl$AjcClosure189 extends AroundClosure {
    public ChunkCacheFacadeImpl$AjcClosure189(final Object[] inRefArray) {
        super(inRefArray);
    }

    public Object run(final Object[] array) {
        final Object[] state = super.state;
        // Reads the facade from state index 0 rather than the run argument; the body is void, so
        // the closure always returns null.
        ChunkCacheFacadeImpl.removeImportDefChunks_aroundBody188((ChunkCacheFacadeImpl)state[0], (CallContext)state[1], (JoinPoint)state[2]);
        return null;
    }
}
