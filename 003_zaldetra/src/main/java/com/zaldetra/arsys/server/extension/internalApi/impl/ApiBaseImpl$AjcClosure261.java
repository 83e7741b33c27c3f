/*
 * Replays removeListValuesFromMultiSchemaEntriesChunks for AspectJ around advice. The state slots
 * carry the ApiBaseImpl instance, the InternalCallContext and the JoinPoint.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the original removeListValuesFromMultiSchemaEntriesChunks body.
public class ApiBaseImpl$AjcClosure261 extends AroundClosure
{
    public ApiBaseImpl$AjcClosure261(final Object[] array) {
        super(array);
    }
    
    /**
     * The casts depend on that exact slot order. Null is returned because the body is void.
     */
    public Object run(final Object[] array) {
        final Object[] state = this.state;
        ApiBaseImpl.removeListValuesFromMultiSchemaEntriesChunks_aroundBody260((ApiBaseImpl)state[0], (InternalCallContext)state[1], (JoinPoint)state[2]);
        return null;
    }
}
