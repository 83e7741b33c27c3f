/*
 * Replays getUsers for AspectJ around advice. Its state holds the instance, the
 * InternalCallContext, an int, a long and the JoinPoint, in that order.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Around-advice closure that runs the original getUsers body.
public class ApiBaseImpl$AjcClosure265 extends AroundClosure
{
    public ApiBaseImpl$AjcClosure265(final Object[] array) {
        super(array);
    }
    
    /**
     * Conversions unboxes slot 2 to int and slot 3 to long before the call, because state stores
     * only objects.
     */
    public Object run(final Object[] array) {
        final Object[] state = this.state;
        return ApiBaseImpl.getUsers_aroundBody264((ApiBaseImpl)state[0], (InternalCallContext)state[1], Conversions.intValue(state[2]), Conversions.longValue(state[3]), (JoinPoint)state[4]);
    }
}
