/*
 * Replays getServerInfo with a List argument for AspectJ around advice. The state slots are the
 * instance, the InternalCallContext, the List and the JoinPoint, in that order.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the original getServerInfo(List) body.
public class ApiBaseImpl$AjcClosure25 extends AroundClosure
{
    public ApiBaseImpl$AjcClosure25(final Object[] array) {
        super(array);
    }
    
    /**
     * Returns the body's result unchanged, using only the state captured at construction.
     */
    public Object run(final Object[] array) {
        final Object[] state = this.state;
        return ApiBaseImpl.getServerInfo_aroundBody24((ApiBaseImpl)state[0], (InternalCallContext)state[1], (List)state[2], (JoinPoint)state[3]);
    }
}
