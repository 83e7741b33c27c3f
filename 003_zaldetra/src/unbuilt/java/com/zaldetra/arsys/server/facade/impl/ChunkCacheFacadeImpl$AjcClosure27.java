/*
 * Lets around advice proceed into getAttachmentChunks_aroundBody26 and returns its result, using
 * only the arguments captured in state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ChunkCacheFacadeImpl$AjcClosure27 extends AroundClosure {
    public ChunkCacheFacadeImpl$AjcClosure27(final Object[] inRefArray) {
        super(inRefArray);
    }

    public Object run(final Object[] array) {
        final Object[] state = super.state;
        // Reads the facade, context and two Strings from state indices 0 to 3, unboxes the int at
        // index 4 with Conversions, and passes the JoinPoint from index 5.
        return ChunkCacheFacadeImpl.getAttachmentChunks_aroundBody26((ChunkCacheFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (String)state[3], Conversions.intValue(state[4]), (JoinPoint)state[5]);
    }
}
