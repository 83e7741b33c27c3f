/*
 * Holds ten values for an intercepted getListLocalizableString call and, on run, forwards them to
 * getListLocalizableString_aroundBody696, returning its result directly.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.LocalizableStringCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure697 extends AroundClosure {

    public ApiBaseImpl$AjcClosure697(Object[] args) {
        super(args);
    }

    @Override
    public Object run(final Object[] args) {
        final Object[] state = this.state;
        // state[2] holds a boxed long that Conversions.longValue unwraps; slots 3 to 7 are raw
        // List casts, so their element types are not checked here.
        return ApiBaseImpl.getListLocalizableString_aroundBody696((ApiBaseImpl) state[0],
                (InternalCallContext) state[1], Conversions.longValue(state[2]), (List) state[3], (List) state[4],
                (List) state[5], (List) state[6], (List) state[7], (LocalizableStringCriteria) state[8],
                (JoinPoint) state[9]);
    }
}
