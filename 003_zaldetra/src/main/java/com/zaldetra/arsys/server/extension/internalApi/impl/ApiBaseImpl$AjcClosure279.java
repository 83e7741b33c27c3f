/*
 * Replays createGroup for AspectJ around advice. The state carries the instance, the
 * InternalCallContext, the Group and the JoinPoint, in that order.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.group.Group;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the original createGroup body.
public class ApiBaseImpl$AjcClosure279 extends AroundClosure
{
    public ApiBaseImpl$AjcClosure279(final Object[] array) {
        super(array);
    }
    
    /**
     * Reads only this.state. The body has no result, so null is returned.
     */
    public Object run(final Object[] array) {
        final Object[] state = this.state;
        ApiBaseImpl.createGroup_aroundBody278((ApiBaseImpl)state[0], (InternalCallContext)state[1], (Group)state[2], (JoinPoint)state[3]);
        return null;
    }
}
