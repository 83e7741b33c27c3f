/*
 * Replays removeListValuesFromEntriesChunks for AspectJ around advice. The state holds the
 * instance, the InternalCallContext and the JoinPoint, in that order.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the original removeListValuesFromEntriesChunks body.
public class ApiBaseImpl$AjcClosure259 extends AroundClosure
{
    public ApiBaseImpl$AjcClosure259(final Object[] array) {
        super(array);
    }
    
    /**
     * Only this.state is read. The void body leaves nothing to return, hence null.
     */
    public Object run(final Object[] array) {
        final Object[] state = this.state;
        ApiBaseImpl.removeListValuesFromEntriesChunks_aroundBody258((ApiBaseImpl)state[0], (InternalCallContext)state[1], (JoinPoint)state[2]);
        return null;
    }
}
