/*
 * Carries a deferred ApiBaseImpl.createContainer_aroundBody356 call for an around advice, with
 * seven state slots including one boxed boolean.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure357 extends AroundClosure
{

    public ApiBaseImpl$AjcClosure357(Object[] paramsArray)
    {
        super(paramsArray);
    }

    /**
     * Conversions.booleanValue unboxes slot 3 to the primitive the body expects; slots 4 and 5 are
     * two String arguments. The body is void, so null is returned.
     */
    public Object run(Object[] paramsArray)
    {
        Object[] state = super.state;
        ApiBaseImpl.createContainer_aroundBody356((ApiBaseImpl)state[0], (InternalCallContext)state[1], (Container)state[2], Conversions.booleanValue(state[3]), (String)state[4], (String)state[5], (JoinPoint)state[6]);
        return null;
    }
}
