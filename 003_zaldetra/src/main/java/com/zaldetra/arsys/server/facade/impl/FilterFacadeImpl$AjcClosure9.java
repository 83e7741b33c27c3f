/*
 * Forwards a proceed from around advice into createFilter_aroundBody8, passing the target,
 * context, filter, two strings and join point held in the state array.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.workflow.Filter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FilterFacadeImpl$AjcClosure9 extends AroundClosure {
    public FilterFacadeImpl$AjcClosure9(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        FilterFacadeImpl.createFilter_aroundBody8((FilterFacadeImpl) state[0], (CallContext) state[1], (Filter) state[2], (String) state[3], (String) state[4], (JoinPoint) state[5]);
        // The body has no result, so run returns null to satisfy its Object return type.
        return null;
    }
}
