/*
 * Replays getGroupByGUID for AspectJ around advice. The state slots carry the instance, the
 * InternalCallContext, the String and the JoinPoint.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the original getGroupByGUID body.
public class ApiBaseImpl$AjcClosure295 extends AroundClosure
{
    public ApiBaseImpl$AjcClosure295(final Object[] array) {
        super(array);
    }
    
    /**
     * Only this.state is read, and the body's result passes straight through.
     */
    public Object run(final Object[] array) {
        final Object[] state = this.state;
        return ApiBaseImpl.getGroupByGUID_aroundBody294((ApiBaseImpl)state[0], (InternalCallContext)state[1], (String)state[2], (JoinPoint)state[3]);
    }
}
