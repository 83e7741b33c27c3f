/*
 * Resumes a captured getEntries call that takes a String and two Lists, forwarding them to
 * getEntries_aroundBody472 for AspectJ around advice.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure473 extends AroundClosure {
    public ApiBaseImpl$AjcClosure473(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // There are no primitive parameters, so every slot is a plain cast without Conversions.
        return ApiBaseImpl.getEntries_aroundBody472((ApiBaseImpl) state[0], (InternalCallContext) state[1], (String) state[2], (List) state[3], (List) state[4], (JoinPoint) state[5]);
    }
}
