/*
 * Lets around advice proceed into removeListValuesFromEntriesChunks_aroundBody200, with every
 * argument read from the state array given to the constructor.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChunkCacheFacadeImpl$AjcClosure201 extends AroundClosure {
    public ChunkCacheFacadeImpl$AjcClosure201(final Object[] inRefArray) {
        super(inRefArray);
    }

    public Object run(final Object[] array) {
        final Object[] state = super.state;
        // All arguments come from state indices 0 to 2, leaving the run argument unread; the void
        // body yields no value, so null is returned.
        ChunkCacheFacadeImpl.removeListValuesFromEntriesChunks_aroundBody200((ChunkCacheFacadeImpl)state[0], (CallContext)state[1], (JoinPoint)state[2]);
        return null;
    }
}
