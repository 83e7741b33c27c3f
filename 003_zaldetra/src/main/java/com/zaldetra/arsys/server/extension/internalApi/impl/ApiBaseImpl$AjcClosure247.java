/*
 * Replays removeListEntriesChunks for AspectJ around advice. The state slots hold the ApiBaseImpl
 * instance, then the InternalCallContext, then the JoinPoint.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the original removeListEntriesChunks body.
public class ApiBaseImpl$AjcClosure247 extends AroundClosure
{
    public ApiBaseImpl$AjcClosure247(final Object[] array) {
        super(array);
    }
    
    /**
     * Each cast must match the slot order used when the array was filled, or a ClassCastException
     * follows. Null stands in for the void result.
     */
    public Object run(final Object[] array) {
        final Object[] state = this.state;
        ApiBaseImpl.removeListEntriesChunks_aroundBody246((ApiBaseImpl)state[0], (InternalCallContext)state[1], (JoinPoint)state[2]);
        return null;
    }
}
