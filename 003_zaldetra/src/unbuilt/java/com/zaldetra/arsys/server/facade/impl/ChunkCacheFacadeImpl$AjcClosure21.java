/*
 * Lets around advice proceed into getListEntriesChunks_aroundBody20, returning its result, with
 * all arguments restored from the state array.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChunkCacheFacadeImpl$AjcClosure21 extends AroundClosure {
    public ChunkCacheFacadeImpl$AjcClosure21(final Object[] inRefArray) {
        super(inRefArray);
    }

    public Object run(final Object[] array) {
        final Object[] state = super.state;
        // The run argument is not read; state must hold the facade, a CallContext, a String and
        // the JoinPoint at indices 0 to 3, or a cast throws.
        return ChunkCacheFacadeImpl.getListEntriesChunks_aroundBody20((ChunkCacheFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (JoinPoint)state[3]);
    }
}
