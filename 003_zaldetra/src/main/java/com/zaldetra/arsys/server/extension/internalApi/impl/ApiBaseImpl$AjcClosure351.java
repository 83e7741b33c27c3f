/*
 * Holds a pending call to ApiBaseImpl.unregisterForAlerts_aroundBody350 that an around advice
 * triggers by calling run.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.etc.ConnectionInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure351 extends AroundClosure
{

    public ApiBaseImpl$AjcClosure351(Object[] paramsArray)
    {
        super(paramsArray);
    }

    /**
     * State order is instance, context, ConnectionInfo, join point; a mismatch fails with
     * ClassCastException at the cast. Returns null because the body is void.
     */
    public Object run(Object[] paramsArray)
    {
        Object[] state = super.state;
        ApiBaseImpl.unregisterForAlerts_aroundBody350((ApiBaseImpl)state[0], (InternalCallContext)state[1], (ConnectionInfo)state[2], (JoinPoint)state[3]);
        return null;
    }
}
