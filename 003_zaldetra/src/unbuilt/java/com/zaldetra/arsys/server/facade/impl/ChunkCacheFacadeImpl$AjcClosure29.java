/*
 * Lets around advice proceed into getAttachmentChunks_aroundBody28 and returns its result,
 * restoring every argument from the state array.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ChunkCacheFacadeImpl$AjcClosure29 extends AroundClosure {
    public ChunkCacheFacadeImpl$AjcClosure29(final Object[] inRefArray) {
        super(inRefArray);
    }

    public Object run(final Object[] array) {
        final Object[] state = super.state;
        // The run argument is not read; state index 4 holds the int parameter boxed, and
        // Conversions.intValue turns it back into a primitive for the body.
        return ChunkCacheFacadeImpl.getAttachmentChunks_aroundBody28((ChunkCacheFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (String)state[3], Conversions.intValue(state[4]), (JoinPoint)state[5]);
    }
}
