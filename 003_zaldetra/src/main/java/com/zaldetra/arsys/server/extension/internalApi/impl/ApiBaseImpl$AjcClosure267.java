/*
 * Replays getGroups for AspectJ around advice. The state slots are the instance, the
 * InternalCallContext, two Strings and the JoinPoint, in that order.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the original getGroups body.
public class ApiBaseImpl$AjcClosure267 extends AroundClosure
{
    public ApiBaseImpl$AjcClosure267(final Object[] array) {
        super(array);
    }
    
    /**
     * The body's result is returned as is, and the run argument is ignored.
     */
    public Object run(final Object[] array) {
        final Object[] state = this.state;
        return ApiBaseImpl.getGroups_aroundBody266((ApiBaseImpl)state[0], (InternalCallContext)state[1], (String)state[2], (String)state[3], (JoinPoint)state[4]);
    }
}
