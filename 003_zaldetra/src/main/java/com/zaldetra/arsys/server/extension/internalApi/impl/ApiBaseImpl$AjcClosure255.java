/*
 * Replays removeImportDefChunks for AspectJ around advice, using three state slots: the instance,
 * the InternalCallContext and the JoinPoint.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the original removeImportDefChunks body.
public class ApiBaseImpl$AjcClosure255 extends AroundClosure
{
    /**
     * Hands the array to AroundClosure, which keeps it as the state that run reads.
     */
    public ApiBaseImpl$AjcClosure255(final Object[] array) {
        super(array);
    }
    
    /**
     * Null is returned because the body produces no value.
     */
    public Object run(final Object[] array) {
        final Object[] state = this.state;
        ApiBaseImpl.removeImportDefChunks_aroundBody254((ApiBaseImpl)state[0], (InternalCallContext)state[1], (JoinPoint)state[2]);
        return null;
    }
}
