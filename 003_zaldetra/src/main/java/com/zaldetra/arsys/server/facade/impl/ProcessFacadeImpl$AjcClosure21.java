/*
 * Wraps ProcessFacadeImpl.getProcessNames_aroundBody20 as an AroundClosure whose run returns the
 * body's result unchanged.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ProcessFacadeImpl$AjcClosure21 extends AroundClosure {
    public ProcessFacadeImpl$AjcClosure21(Object[] args) {
        super(args);
    }

    /**
     * State layout: target, CallContext, a boxed long at index 2, ObjectPropertyMap, JoinPoint.
     * Only index 2 needs Conversions.longValue, because the body takes a primitive.
     */
    public Object run(Object[] args) {
        return ProcessFacadeImpl.getProcessNames_aroundBody20((ProcessFacadeImpl) this.state[0], (CallContext) this.state[1],
                Conversions.longValue(this.state[2]), (ObjectPropertyMap) this.state[3], (JoinPoint) this.state[4]);
    }
}
