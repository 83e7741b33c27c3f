/*
 * Lets around advice proceed into removeExportDefChunks_aroundBody182, with all arguments taken
 * from the state array passed to the constructor.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChunkCacheFacadeImpl$AjcClosure183 extends AroundClosure {
    public ChunkCacheFacadeImpl$AjcClosure183(final Object[] inRefArray) {
        super(inRefArray);
    }

    public Object run(final Object[] array) {
        final Object[] state = super.state;
        // State must hold the facade, a CallContext and the JoinPoint at indices 0 to 2; the run
        // argument is not read and null is returned.
        ChunkCacheFacadeImpl.removeExportDefChunks_aroundBody182((ChunkCacheFacadeImpl)state[0], (CallContext)state[1], (JoinPoint)state[2]);
        return null;
    }
}
