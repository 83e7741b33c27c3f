/*
 * Replays the String form of isGroupExist for AspectJ around advice. The state slots are the
 * instance, the InternalCallContext, the String and the JoinPoint.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Around-advice closure that runs the original isGroupExist(String) body.
public class ApiBaseImpl$AjcClosure289 extends AroundClosure
{
    public ApiBaseImpl$AjcClosure289(final Object[] array) {
        super(array);
    }
    
    /**
     * The body yields a primitive boolean, which Conversions.booleanObject boxes before returning
     * it from run.
     */
    public Object run(final Object[] array) {
        final Object[] state = this.state;
        return Conversions.booleanObject(ApiBaseImpl.isGroupExist_aroundBody288((ApiBaseImpl)state[0], (InternalCallContext)state[1], (String)state[2], (JoinPoint)state[3]));
    }
}
