/*
 * Replays deleteUser for AspectJ around advice. The state slots are the instance, the
 * InternalCallContext, two Strings and the JoinPoint.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the original deleteUser body.
public class ApiBaseImpl$AjcClosure277 extends AroundClosure
{
    public ApiBaseImpl$AjcClosure277(final Object[] array) {
        super(array);
    }
    
    /**
     * The String slots go to the body in order 2 then 3. Null is returned because the body is
     * void.
     */
    public Object run(final Object[] array) {
        final Object[] state = this.state;
        ApiBaseImpl.deleteUser_aroundBody276((ApiBaseImpl)state[0], (InternalCallContext)state[1], (String)state[2], (String)state[3], (JoinPoint)state[4]);
        return null;
    }
}
