/*
 * Replays getGroupIdByName for AspectJ around advice. The state slots are the instance, the
 * InternalCallContext, the String name and the JoinPoint.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Around-advice closure that runs the original getGroupIdByName body.
public class ApiBaseImpl$AjcClosure285 extends AroundClosure
{
    public ApiBaseImpl$AjcClosure285(final Object[] array) {
        super(array);
    }
    
    /**
     * The body returns an int, which Conversions.intObject boxes so it can leave run as an Object.
     */
    public Object run(final Object[] array) {
        final Object[] state = this.state;
        return Conversions.intObject(ApiBaseImpl.getGroupIdByName_aroundBody284((ApiBaseImpl)state[0], (InternalCallContext)state[1], (String)state[2], (JoinPoint)state[3]));
    }
}
