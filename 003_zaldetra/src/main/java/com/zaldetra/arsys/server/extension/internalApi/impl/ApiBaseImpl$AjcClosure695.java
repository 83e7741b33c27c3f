/*
 * Resumes the shorter getLocalizableString variant, which takes one string and a criteria, by
 * calling getLocalizableString_aroundBody694 on the stored ApiBaseImpl.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.LocalizableStringCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure695 extends AroundClosure {

    public ApiBaseImpl$AjcClosure695(Object[] args) {
        super(args);
    }

    @Override
    public Object run(final Object[] args) {
        final Object[] state = this.state;
        // Unlike the void closures, this one returns the body's result as is, with no boxing step.
        return ApiBaseImpl.getLocalizableString_aroundBody694((ApiBaseImpl) state[0], (InternalCallContext) state[1],
                (String) state[2], (LocalizableStringCriteria) state[3], (JoinPoint) state[4]);
    }
}
