/*
 * Replays getGroupTree for AspectJ around advice. The state holds the instance, the
 * InternalCallContext, two ints and the JoinPoint, in that order.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Around-advice closure that runs the original getGroupTree body.
public class ApiBaseImpl$AjcClosure297 extends AroundClosure
{
    public ApiBaseImpl$AjcClosure297(final Object[] array) {
        super(array);
    }
    
    /**
     * Slots 2 and 3 are each unboxed to int by Conversions. The body's result is returned
     * unchanged.
     */
    public Object run(final Object[] array) {
        final Object[] state = this.state;
        return ApiBaseImpl.getGroupTree_aroundBody296((ApiBaseImpl)state[0], (InternalCallContext)state[1], Conversions.intValue(state[2]), Conversions.intValue(state[3]), (JoinPoint)state[4]);
    }
}
