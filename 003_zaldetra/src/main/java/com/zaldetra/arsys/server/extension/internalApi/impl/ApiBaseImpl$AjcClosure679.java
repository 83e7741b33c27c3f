/*
 * Lets around advice resume an intercepted ApiBaseImpl call: the constructor stores its arguments,
 * and run unpacks them into hasProcessReadAccess_aroundBody678.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure679 extends AroundClosure {

    public ApiBaseImpl$AjcClosure679(Object[] args) {
        super(args);
    }

    @Override
    public Object run(final Object[] args) {
        final Object[] state = this.state;
        // The body yields a primitive boolean, which Conversions.booleanObject boxes so that run
        // can return Object.
        return Conversions.booleanObject(ApiBaseImpl.hasProcessReadAccess_aroundBody678((ApiBaseImpl) state[0],
                (InternalCallContext) state[1], (String) state[2], (JoinPoint) state[3]));
    }
}
