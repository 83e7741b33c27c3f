/*
 * Replays removeExportDefChunks for AspectJ around advice, taking the instance, the
 * InternalCallContext and the JoinPoint from state slots 0 to 2.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the original removeExportDefChunks body.
public class ApiBaseImpl$AjcClosure253 extends AroundClosure
{
    public ApiBaseImpl$AjcClosure253(final Object[] array) {
        super(array);
    }
    
    /**
     * Ignores its argument and returns null, since the called body is void.
     */
    public Object run(final Object[] array) {
        final Object[] state = this.state;
        ApiBaseImpl.removeExportDefChunks_aroundBody252((ApiBaseImpl)state[0], (InternalCallContext)state[1], (JoinPoint)state[2]);
        return null;
    }
}
