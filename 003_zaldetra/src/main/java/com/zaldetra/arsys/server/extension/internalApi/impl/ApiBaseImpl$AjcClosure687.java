/*
 * Resumes an intercepted setLocalizableString call by passing the seven stored values to
 * setLocalizableString_aroundBody686; nothing comes back, and run returns null.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.LocalizableStringSetCriteria;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure687 extends AroundClosure {

    public ApiBaseImpl$AjcClosure687(Object[] args) {
        super(args);
    }

    @Override
    public Object run(final Object[] args) {
        final Object[] state = this.state;
        // Slot order is instance, context, string, set criteria, two strings, then the JoinPoint
        // last, and the array must be packed in exactly that order.
        ApiBaseImpl.setLocalizableString_aroundBody686((ApiBaseImpl) state[0], (InternalCallContext) state[1],
                (LocalizableString) state[2], (LocalizableStringSetCriteria) state[3], (String) state[4],
                (String) state[5], (JoinPoint) state[6]);
        return null;
    }
}
