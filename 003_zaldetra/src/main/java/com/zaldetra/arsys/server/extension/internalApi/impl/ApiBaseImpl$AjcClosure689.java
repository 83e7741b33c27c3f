/*
 * Stores the eight values of an intercepted deleteLocalizableString call and hands them to
 * deleteLocalizableString_aroundBody688, the variant taking five strings.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure689 extends AroundClosure {

    public ApiBaseImpl$AjcClosure689(Object[] args) {
        super(args);
    }

    @Override
    public Object run(final Object[] args) {
        // The args parameter of run is not read; all values come from the state array set by the
        // constructor.
        final Object[] state = this.state;
        ApiBaseImpl.deleteLocalizableString_aroundBody688((ApiBaseImpl) state[0], (InternalCallContext) state[1],
                (String) state[2], (String) state[3], (String) state[4], (String) state[5], (String) state[6],
                (JoinPoint) state[7]);
        return null;
    }
}
