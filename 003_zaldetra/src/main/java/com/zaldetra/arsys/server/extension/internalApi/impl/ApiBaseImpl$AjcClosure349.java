/*
 * Defers a call to ApiBaseImpl.registerForAlerts_aroundBody348 until an around advice proceeds,
 * carrying the instance, call context, ConnectionInfo and join point in the state array.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.etc.ConnectionInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure349 extends AroundClosure
{

    public ApiBaseImpl$AjcClosure349(Object[] paramsArray)
    {
        super(paramsArray);
    }

    /**
     * The body returns nothing, so run returns null to satisfy AroundClosure's Object result.
     */
    public Object run(Object[] paramsArray)
    {
        Object[] state = super.state;
        ApiBaseImpl.registerForAlerts_aroundBody348((ApiBaseImpl)state[0], (InternalCallContext)state[1], (ConnectionInfo)state[2], (JoinPoint)state[3]);
        return null;
    }
}
