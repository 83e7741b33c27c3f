/*
 * Carries the six stored values of an intercepted createLocalizableString call and forwards them,
 * in slot order, to createLocalizableString_aroundBody684 when around advice proceeds.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure685 extends AroundClosure {

    public ApiBaseImpl$AjcClosure685(Object[] args) {
        super(args);
    }

    @Override
    public Object run(final Object[] args) {
        final Object[] state = this.state;
        // Each cast must match what the caller packed at that slot; a misordered array fails here
        // with ClassCastException.
        ApiBaseImpl.createLocalizableString_aroundBody684((ApiBaseImpl) state[0], (InternalCallContext) state[1],
                (LocalizableString) state[2], (String) state[3], (String) state[4], (JoinPoint) state[5]);
        return null;
    }
}
