/*
 * Replays getGroupNameById for AspectJ around advice. The state holds the instance, the
 * InternalCallContext, the int id and the JoinPoint.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Around-advice closure that runs the original getGroupNameById body.
public class ApiBaseImpl$AjcClosure291 extends AroundClosure
{
    public ApiBaseImpl$AjcClosure291(final Object[] array) {
        super(array);
    }
    
    /**
     * Conversions unboxes slot 2 to the int parameter. The body's result is returned as is.
     */
    public Object run(final Object[] array) {
        final Object[] state = this.state;
        return ApiBaseImpl.getGroupNameById_aroundBody290((ApiBaseImpl)state[0], (InternalCallContext)state[1], Conversions.intValue(state[2]), (JoinPoint)state[3]);
    }
}
