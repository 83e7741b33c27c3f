/*
 * Resumes an intercepted deleteLocalizableString call through
 * deleteLocalizableString_aroundBody690, the variant taking three strings, with the ApiBaseImpl
 * from state[0] as target.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure691 extends AroundClosure {

    public ApiBaseImpl$AjcClosure691(Object[] args) {
        super(args);
    }

    @Override
    public Object run(final Object[] args) {
        final Object[] state = this.state;
        ApiBaseImpl.deleteLocalizableString_aroundBody690((ApiBaseImpl) state[0], (InternalCallContext) state[1],
                (String) state[2], (String) state[3], (String) state[4], (JoinPoint) state[5]);
        // No value comes back from the body, so the closure returns null.
        return null;
    }
}
