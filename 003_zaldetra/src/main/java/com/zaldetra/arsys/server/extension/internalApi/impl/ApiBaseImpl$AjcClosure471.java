/*
 * Replays a captured getEntryByGUID call on ApiBaseImpl through getEntryByGUID_aroundBody470 when
 * AspectJ around advice proceeds. It returns the body's result as Object.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure471 extends AroundClosure {
    public ApiBaseImpl$AjcClosure471(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The slot layout matches the getEntry closure for body 466: two Strings, a List, a boxed
        // int in slot 5, then the JoinPoint.
        return ApiBaseImpl.getEntryByGUID_aroundBody470((ApiBaseImpl) state[0], (InternalCallContext) state[1], (String) state[2], (String) state[3], (List) state[4], Conversions.intValue(state[5]), (JoinPoint) state[6]);
    }
}
