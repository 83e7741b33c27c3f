/*
 * Lets around advice proceed into the createFilter body, createFilter_aroundBody6, passing the
 * target, context, filter, two strings and join point kept in the state array.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.workflow.Filter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FilterFacadeImpl$AjcClosure7 extends AroundClosure {
    public FilterFacadeImpl$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        FilterFacadeImpl.createFilter_aroundBody6((FilterFacadeImpl) state[0], (CallContext) state[1], (Filter) state[2], (String) state[3], (String) state[4], (JoinPoint) state[5]);
        // The body returns nothing, but run must return an Object, so null is the result.
        return null;
    }
}
