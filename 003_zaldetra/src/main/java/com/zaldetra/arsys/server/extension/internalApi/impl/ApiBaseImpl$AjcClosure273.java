/*
 * Replays the three-String getListRolesForApplication for AspectJ around advice. The slots are the
 * instance, the InternalCallContext, three Strings in parameter order, and the JoinPoint at slot
 * 5.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the original getListRolesForApplication(String, String, String) body.
public class ApiBaseImpl$AjcClosure273 extends AroundClosure
{
    public ApiBaseImpl$AjcClosure273(final Object[] array) {
        super(array);
    }
    
    /**
     * Swapping any two String slots would pass the values to the wrong parameters without any
     * error.
     */
    public Object run(final Object[] array) {
        final Object[] state = this.state;
        return ApiBaseImpl.getListRolesForApplication_aroundBody272((ApiBaseImpl)state[0], (InternalCallContext)state[1], (String)state[2], (String)state[3], (String)state[4], (JoinPoint)state[5]);
    }
}
