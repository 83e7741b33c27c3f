/*
 * Replays releaseCurrentUser for AspectJ around advice. Its state holds the instance, the
 * InternalCallContext, a String, an int and the JoinPoint, in that order.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Around-advice closure that runs the original releaseCurrentUser body.
public class ApiBaseImpl$AjcClosure269 extends AroundClosure
{
    public ApiBaseImpl$AjcClosure269(final Object[] array) {
        super(array);
    }
    
    /**
     * Slot 3 is unboxed to int by Conversions. The body is void, so null is returned.
     */
    public Object run(final Object[] array) {
        final Object[] state = this.state;
        ApiBaseImpl.releaseCurrentUser_aroundBody268((ApiBaseImpl)state[0], (InternalCallContext)state[1], (String)state[2], Conversions.intValue(state[3]), (JoinPoint)state[4]);
        return null;
    }
}
