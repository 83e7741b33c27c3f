/*
 * Replays getGroupEntryIdByName for AspectJ around advice. The state slots are the instance, the
 * InternalCallContext, the String name and the JoinPoint.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the original getGroupEntryIdByName body.
public class ApiBaseImpl$AjcClosure293 extends AroundClosure
{
    public ApiBaseImpl$AjcClosure293(final Object[] array) {
        super(array);
    }
    
    /**
     * Returns the body's result directly, ignoring the run argument.
     */
    public Object run(final Object[] array) {
        final Object[] state = this.state;
        return ApiBaseImpl.getGroupEntryIdByName_aroundBody292((ApiBaseImpl)state[0], (InternalCallContext)state[1], (String)state[2], (JoinPoint)state[3]);
    }
}
