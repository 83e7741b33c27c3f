/*
 * Replays deleteGroup for AspectJ around advice. The state slots are the instance, the
 * InternalCallContext, two Strings and the JoinPoint.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the original deleteGroup body.
public class ApiBaseImpl$AjcClosure281 extends AroundClosure
{
    public ApiBaseImpl$AjcClosure281(final Object[] array) {
        super(array);
    }
    
    /**
     * The two Strings are passed in slot order. Null is returned for the void body.
     */
    public Object run(final Object[] array) {
        final Object[] state = this.state;
        ApiBaseImpl.deleteGroup_aroundBody280((ApiBaseImpl)state[0], (InternalCallContext)state[1], (String)state[2], (String)state[3], (JoinPoint)state[4]);
        return null;
    }
}
