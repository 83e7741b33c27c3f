/*
 * Replays removeImagesChunks for AspectJ around advice, using state slots 0 to 2 for the instance,
 * the InternalCallContext and the JoinPoint.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the original removeImagesChunks body.
public class ApiBaseImpl$AjcClosure257 extends AroundClosure
{
    public ApiBaseImpl$AjcClosure257(final Object[] array) {
        super(array);
    }
    
    /**
     * The argument array is not used. Null fills the Object return, since the body is void.
     */
    public Object run(final Object[] array) {
        final Object[] state = this.state;
        ApiBaseImpl.removeImagesChunks_aroundBody256((ApiBaseImpl)state[0], (InternalCallContext)state[1], (JoinPoint)state[2]);
        return null;
    }
}
