/*
 * Lets AspectJ around advice proceed into getAttachmentChunks_aroundBody24, returning its result,
 * with arguments rebuilt from stored state and one int unboxed on the way.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ChunkCacheFacadeImpl$AjcClosure25 extends AroundClosure {
    public ChunkCacheFacadeImpl$AjcClosure25(final Object[] inRefArray) {
        super(inRefArray);
    }

    public Object run(final Object[] array) {
        final Object[] state = super.state;
        // The facade comes from the run argument; the int parameter is stored boxed at state index
        // 4 and turned back into an int through AspectJ Conversions.intValue before the call.
        return ChunkCacheFacadeImpl.getAttachmentChunks_aroundBody24((ChunkCacheFacadeImpl)array[0], (CallContext)state[1], (String)state[2], (String)state[3], Conversions.intValue(state[4]), (JoinPoint)state[5]);
    }
}
