/*
 * Replays removeMultipleEntriesChunks for AspectJ around advice. The state slots hold the
 * ApiBaseImpl instance, then the InternalCallContext, then the JoinPoint.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the original removeMultipleEntriesChunks body.
public class ApiBaseImpl$AjcClosure245 extends AroundClosure
{
    public ApiBaseImpl$AjcClosure245(final Object[] array) {
        super(array);
    }
    
    /**
     * Reads only this.state and ignores its argument. The body is void, so null is returned to fit
     * the Object result.
     */
    public Object run(final Object[] array) {
        final Object[] state = this.state;
        ApiBaseImpl.removeMultipleEntriesChunks_aroundBody244((ApiBaseImpl)state[0], (InternalCallContext)state[1], (JoinPoint)state[2]);
        return null;
    }
}
