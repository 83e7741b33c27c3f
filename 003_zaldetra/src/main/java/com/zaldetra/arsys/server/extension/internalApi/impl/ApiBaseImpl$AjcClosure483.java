/*
 * Resumes a captured getEntriesFromMultipleForms call on ApiBaseImpl. It forwards a TopQuery, two
 * ints, a boolean and a Value to getEntriesFromMultipleForms_aroundBody482 and returns the body's
 * result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.value.Value;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure483 extends AroundClosure {
    public ApiBaseImpl$AjcClosure483(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Conversions unboxes slots 3 and 4 to int and slot 5 to boolean; the TopQuery in slot 2
        // is cast directly.
        return ApiBaseImpl.getEntriesFromMultipleForms_aroundBody482((ApiBaseImpl) state[0], (InternalCallContext) state[1], (TopQuery) state[2], Conversions.intValue(state[3]), Conversions.intValue(state[4]), Conversions.booleanValue(state[5]), (Value) state[6], (JoinPoint) state[7]);
    }
}
