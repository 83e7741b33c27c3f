/*
 * Replays createUser for AspectJ around advice. The state holds the instance, the
 * InternalCallContext, the User and the JoinPoint, in that order.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.user.User;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the original createUser body.
public class ApiBaseImpl$AjcClosure275 extends AroundClosure
{
    public ApiBaseImpl$AjcClosure275(final Object[] array) {
        super(array);
    }
    
    /**
     * The run argument is ignored. Null fills the Object return, since the body is void.
     */
    public Object run(final Object[] array) {
        final Object[] state = this.state;
        ApiBaseImpl.createUser_aroundBody274((ApiBaseImpl)state[0], (InternalCallContext)state[1], (User)state[2], (JoinPoint)state[3]);
        return null;
    }
}
