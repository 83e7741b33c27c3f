/*
 * Bundles the arguments of ApiBaseImpl.getFormsByLocators and its JoinPoint so that AspectJ around
 * advice can resume the call. run casts each slot back to its parameter type and forwards the
 * result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.FormGetMultiCriteria;

import java.util.List;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure45 extends AroundClosure {
    public ApiBaseImpl$AjcClosure45(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slot 2 is a boxed int, unboxed with Conversions.intValue. The Sets and the List are raw
        // types, so their element types are not checked here.
        return ApiBaseImpl.getFormsByLocators_aroundBody44((ApiBaseImpl) state[0], (InternalCallContext) state[1], Conversions.intValue(state[2]), (Set) state[3], (Set) state[4], (List) state[5], (FormGetMultiCriteria) state[6], (JoinPoint) state[7]);
    }
}
