/*
 * Holds a call to ApiBaseImpl.setDebugQualifierResult_aroundBody390, whose one argument is a
 * boolean, for an around advice to proceed to.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure391 extends AroundClosure
{

    public ApiBaseImpl$AjcClosure391(Object[] paramsArray)
    {
        super(paramsArray);
    }

    /**
     * Conversions.booleanValue unboxes slot 2; the body returns nothing, so run returns null to
     * meet the Object signature.
     */
    public Object run(Object[] paramsArray)
    {
        Object[] state = super.state;
        ApiBaseImpl.setDebugQualifierResult_aroundBody390((ApiBaseImpl)state[0], (InternalCallContext)state[1], Conversions.booleanValue(state[2]), (JoinPoint)state[3]);
        return null;
    }
}
