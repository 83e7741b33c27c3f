/*
 * Lets around advice proceed with an intercepted getLocalizableString call; run forwards the
 * stored instance, context, three strings, criteria and JoinPoint to
 * getLocalizableString_aroundBody692 and returns its result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.LocalizableStringCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure693 extends AroundClosure {

    public ApiBaseImpl$AjcClosure693(Object[] args) {
        super(args);
    }

    @Override
    public Object run(final Object[] args) {
        final Object[] state = this.state;
        // The body's result is already an object, so it is returned without conversion.
        return ApiBaseImpl.getLocalizableString_aroundBody692((ApiBaseImpl) state[0], (InternalCallContext) state[1],
                (String) state[2], (String) state[3], (String) state[4], (LocalizableStringCriteria) state[5],
                (JoinPoint) state[6]);
    }
}
