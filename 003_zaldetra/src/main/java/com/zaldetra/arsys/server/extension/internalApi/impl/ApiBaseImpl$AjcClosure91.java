/*
 * Replays the saved target, context, name, int value, delete options and join point into
 * ApiBaseImpl.deleteField_aroundBody90 when AspectJ around advice proceeds.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure91 extends AroundClosure {

    public ApiBaseImpl$AjcClosure91(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Slot 3 is boxed and is unboxed with Conversions.intValue before the void body method
        // runs.
        ApiBaseImpl.deleteField_aroundBody90((ApiBaseImpl) state[0], (InternalCallContext) state[1], (String) state[2], Conversions.intValue(state[3]), (DeleteOptions) state[4], (JoinPoint) state[5]);
        // Returns null because deleteField_aroundBody90 produces no value.
        return null;
    }
}
