/*
 * Replays removeSupportFileChunks for AspectJ around advice. The state slots hold the ApiBaseImpl
 * instance, the InternalCallContext and the JoinPoint.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the original removeSupportFileChunks body.
public class ApiBaseImpl$AjcClosure251 extends AroundClosure
{
    public ApiBaseImpl$AjcClosure251(final Object[] array) {
        super(array);
    }
    
    /**
     * The slot order must match how the array was filled, or the casts throw. Null replaces the
     * void result.
     */
    public Object run(final Object[] array) {
        final Object[] state = this.state;
        ApiBaseImpl.removeSupportFileChunks_aroundBody250((ApiBaseImpl)state[0], (InternalCallContext)state[1], (JoinPoint)state[2]);
        return null;
    }
}
