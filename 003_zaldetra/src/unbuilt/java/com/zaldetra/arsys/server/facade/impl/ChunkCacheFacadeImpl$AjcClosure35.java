/*
 * Lets around advice proceed into getSupportFileChunks_aroundBody34 and returns its result,
 * restoring every argument from the state array.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ChunkCacheFacadeImpl$AjcClosure35 extends AroundClosure {
    public ChunkCacheFacadeImpl$AjcClosure35(final Object[] inRefArray) {
        super(inRefArray);
    }

    public Object run(final Object[] array) {
        final Object[] state = super.state;
        // The run argument is not read; the three ints must stay at state indices 3 to 5 in
        // parameter order, since swapping them would pass values to the wrong parameters.
        return ChunkCacheFacadeImpl.getSupportFileChunks_aroundBody34((ChunkCacheFacadeImpl)state[0], (CallContext)state[1], (String)state[2], Conversions.intValue(state[3]), Conversions.intValue(state[4]), Conversions.intValue(state[5]), (JoinPoint)state[6]);
    }
}
