/*
 * Replays the one-String getListRolesForApplication for AspectJ around advice. The state slots are
 * the instance, the InternalCallContext, the String and the JoinPoint.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the original getListRolesForApplication(String) body.
public class ApiBaseImpl$AjcClosure271 extends AroundClosure
{
    public ApiBaseImpl$AjcClosure271(final Object[] array) {
        super(array);
    }
    
    /**
     * The body's result is passed back unchanged, and only this.state is read.
     */
    public Object run(final Object[] array) {
        final Object[] state = this.state;
        return ApiBaseImpl.getListRolesForApplication_aroundBody270((ApiBaseImpl)state[0], (InternalCallContext)state[1], (String)state[2], (JoinPoint)state[3]);
    }
}
