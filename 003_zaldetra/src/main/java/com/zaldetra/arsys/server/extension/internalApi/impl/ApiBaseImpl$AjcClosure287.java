/*
 * Replays the int form of isGroupExist for AspectJ around advice. The state holds the instance,
 * the InternalCallContext, the int and the JoinPoint.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Around-advice closure that runs the original isGroupExist(int) body.
public class ApiBaseImpl$AjcClosure287 extends AroundClosure
{
    public ApiBaseImpl$AjcClosure287(final Object[] array) {
        super(array);
    }
    
    /**
     * Slot 2 is unboxed to int. The boolean result is boxed by Conversions.booleanObject to fit
     * the Object return.
     */
    public Object run(final Object[] array) {
        final Object[] state = this.state;
        return Conversions.booleanObject(ApiBaseImpl.isGroupExist_aroundBody286((ApiBaseImpl)state[0], (InternalCallContext)state[1], Conversions.intValue(state[2]), (JoinPoint)state[3]));
    }
}
