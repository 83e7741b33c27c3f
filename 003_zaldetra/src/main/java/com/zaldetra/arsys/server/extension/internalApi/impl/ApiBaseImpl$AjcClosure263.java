/*
 * Replays verifyUser for AspectJ around advice. The state slots are the instance, the
 * InternalCallContext and the JoinPoint.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the original verifyUser body.
public class ApiBaseImpl$AjcClosure263 extends AroundClosure
{
    public ApiBaseImpl$AjcClosure263(final Object[] array) {
        super(array);
    }
    
    /**
     * Passes the body's return value straight back, and ignores the run argument.
     */
    public Object run(final Object[] array) {
        final Object[] state = this.state;
        return ApiBaseImpl.verifyUser_aroundBody262((ApiBaseImpl)state[0], (InternalCallContext)state[1], (JoinPoint)state[2]);
    }
}
