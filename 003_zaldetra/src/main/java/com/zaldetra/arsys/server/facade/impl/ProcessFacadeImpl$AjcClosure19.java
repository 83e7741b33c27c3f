/*
 * Wraps ProcessFacadeImpl.getProcessNames_aroundBody18 as an AroundClosure, so around advice can
 * invoke it with arguments kept in state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ProcessFacadeImpl$AjcClosure19 extends AroundClosure {
    public ProcessFacadeImpl$AjcClosure19(Object[] args) {
        super(args);
    }

    /**
     * All arguments come from state. state[2] holds the long argument as an object, so
     * Conversions.longValue converts it back to a primitive before the call.
     */
    public Object run(Object[] args) {
        return ProcessFacadeImpl.getProcessNames_aroundBody18((ProcessFacadeImpl) this.state[0], (CallContext) this.state[1],
                Conversions.longValue(this.state[2]), (ObjectPropertyMap) this.state[3], (JoinPoint) this.state[4]);
    }
}
