/*
 * Replays removeAttachmentChunks for AspectJ around advice, taking the instance, the
 * InternalCallContext and the JoinPoint from state slots 0 to 2.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the original removeAttachmentChunks body.
public class ApiBaseImpl$AjcClosure249 extends AroundClosure
{
    public ApiBaseImpl$AjcClosure249(final Object[] array) {
        super(array);
    }
    
    /**
     * The run argument is not read. Null is returned because the called body has no result.
     */
    public Object run(final Object[] array) {
        final Object[] state = this.state;
        ApiBaseImpl.removeAttachmentChunks_aroundBody248((ApiBaseImpl)state[0], (InternalCallContext)state[1], (JoinPoint)state[2]);
        return null;
    }
}
