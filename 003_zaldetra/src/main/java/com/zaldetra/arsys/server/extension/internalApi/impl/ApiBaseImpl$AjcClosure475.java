/*
 * Holds the arguments of getMultipleEntries, a String and two Lists. It replays them through
 * getMultipleEntries_aroundBody474 when around advice proceeds and returns the body's result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure475 extends AroundClosure {
    public ApiBaseImpl$AjcClosure475(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The target sits in slot 0 because the body is static and takes the instance as its first
        // parameter.
        return ApiBaseImpl.getMultipleEntries_aroundBody474((ApiBaseImpl) state[0], (InternalCallContext) state[1], (String) state[2], (List) state[3], (List) state[4], (JoinPoint) state[5]);
    }
}
