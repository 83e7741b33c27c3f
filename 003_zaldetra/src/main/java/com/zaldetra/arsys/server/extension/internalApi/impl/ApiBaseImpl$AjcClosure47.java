/*
 * Captures a getForm call, with a String, a FormGetCriteria and a Set, plus its JoinPoint. AspectJ
 * around advice can then resume it through getForm_aroundBody46 and return the result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure47 extends AroundClosure {
    public ApiBaseImpl$AjcClosure47(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The Set is a raw type, so this cast does not check its element type.
        return ApiBaseImpl.getForm_aroundBody46((ApiBaseImpl) state[0], (InternalCallContext) state[1], (String) state[2], (FormGetCriteria) state[3], (Set) state[4], (JoinPoint) state[5]);
    }
}
