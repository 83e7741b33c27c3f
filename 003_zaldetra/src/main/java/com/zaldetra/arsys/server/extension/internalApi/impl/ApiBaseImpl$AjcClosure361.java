/*
 * Lets an around advice run ApiBaseImpl.deleteContainer_aroundBody360 later, passing its arguments
 * through the inherited state array.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure361 extends AroundClosure
{

    public ApiBaseImpl$AjcClosure361(Object[] paramsArray)
    {
        super(paramsArray);
    }

    /**
     * Expects a String at slot 2, DeleteOptions at 3 and two more Strings at 4 and 5 before the
     * join point at 6; the void body yields null.
     */
    public Object run(Object[] paramsArray)
    {
        Object[] state = super.state;
        ApiBaseImpl.deleteContainer_aroundBody360((ApiBaseImpl)state[0], (InternalCallContext)state[1], (String)state[2], (DeleteOptions)state[3], (String)state[4], (String)state[5], (JoinPoint)state[6]);
        return null;
    }
}
