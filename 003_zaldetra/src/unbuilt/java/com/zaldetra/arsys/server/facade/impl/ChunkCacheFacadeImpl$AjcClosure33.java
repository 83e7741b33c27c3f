/*
 * Lets around advice proceed into getSupportFileChunks_aroundBody32, returning its result, using
 * only the arguments captured in the state array.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ChunkCacheFacadeImpl$AjcClosure33 extends AroundClosure {
    public ChunkCacheFacadeImpl$AjcClosure33(final Object[] inRefArray) {
        super(inRefArray);
    }

    public Object run(final Object[] array) {
        final Object[] state = super.state;
        // Every argument comes from state: facade, context and String at indices 0 to 2, three
        // boxed ints at 3 to 5 unboxed with Conversions, and the JoinPoint at 6.
        return ChunkCacheFacadeImpl.getSupportFileChunks_aroundBody32((ChunkCacheFacadeImpl)state[0], (CallContext)state[1], (String)state[2], Conversions.intValue(state[3]), Conversions.intValue(state[4]), Conversions.intValue(state[5]), (JoinPoint)state[6]);
    }
}
