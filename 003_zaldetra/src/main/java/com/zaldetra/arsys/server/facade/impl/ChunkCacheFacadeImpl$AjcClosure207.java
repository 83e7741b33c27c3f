/*
 * Lets around advice proceed into removeListValuesFromMultiSchemaEntriesChunks_aroundBody206,
 * using only the arguments captured in state when the closure was built.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChunkCacheFacadeImpl$AjcClosure207 extends AroundClosure {
    public ChunkCacheFacadeImpl$AjcClosure207(final Object[] inRefArray) {
        super(inRefArray);
    }

    public Object run(final Object[] array) {
        final Object[] state = super.state;
        // State must hold the facade, a CallContext and the JoinPoint at indices 0 to 2; the run
        // argument is not read and null is always returned.
        ChunkCacheFacadeImpl.removeListValuesFromMultiSchemaEntriesChunks_aroundBody206((ChunkCacheFacadeImpl)state[0], (CallContext)state[1], (JoinPoint)state[2]);
        return null;
    }
}
