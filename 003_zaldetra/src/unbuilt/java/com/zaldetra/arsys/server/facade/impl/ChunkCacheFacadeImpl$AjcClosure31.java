/*
 * Lets AspectJ around advice proceed into getSupportFileChunks_aroundBody30 and returns its
 * result, with arguments rebuilt from stored state and three ints unboxed.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ChunkCacheFacadeImpl$AjcClosure31 extends AroundClosure {
    public ChunkCacheFacadeImpl$AjcClosure31(final Object[] inRefArray) {
        super(inRefArray);
    }

    public Object run(final Object[] array) {
        final Object[] state = super.state;
        // The facade comes from the run argument; state indices 3 to 5 hold the three int
        // parameters boxed, each unboxed by Conversions.intValue in the same order before the
        // call.
        return ChunkCacheFacadeImpl.getSupportFileChunks_aroundBody30((ChunkCacheFacadeImpl)array[0], (CallContext)state[1], (String)state[2], Conversions.intValue(state[3]), Conversions.intValue(state[4]), Conversions.intValue(state[5]), (JoinPoint)state[6]);
    }
}
