/*
 * Resumes a captured deleteEntry call, with two Strings and an int, through
 * deleteEntry_aroundBody488 for AspectJ around advice.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure489 extends AroundClosure {
    public ApiBaseImpl$AjcClosure489(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Conversions.intValue unboxes slot 4 before the call.
        ApiBaseImpl.deleteEntry_aroundBody488((ApiBaseImpl) state[0], (InternalCallContext) state[1], (String) state[2], (String) state[3], Conversions.intValue(state[4]), (JoinPoint) state[5]);
        // Null is returned because the body yields no value.
        return null;
    }
}
