/*
 * Replays getGroupCacheEvent for AspectJ around advice. The state holds the instance, the
 * InternalCallContext, a boolean and the JoinPoint, in that order.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Around-advice closure that runs the original getGroupCacheEvent body.
public class ApiBaseImpl$AjcClosure283 extends AroundClosure
{
    public ApiBaseImpl$AjcClosure283(final Object[] array) {
        super(array);
    }
    
    /**
     * Slot 2 is unboxed to boolean. The body's int result is boxed by Conversions.intObject,
     * because run must return an Object.
     */
    public Object run(final Object[] array) {
        final Object[] state = this.state;
        return Conversions.intObject(ApiBaseImpl.getGroupCacheEvent_aroundBody282((ApiBaseImpl)state[0], (InternalCallContext)state[1], Conversions.booleanValue(state[2]), (JoinPoint)state[3]));
    }
}
