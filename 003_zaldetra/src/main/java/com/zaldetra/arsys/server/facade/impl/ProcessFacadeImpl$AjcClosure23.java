/*
 * Wraps ProcessFacadeImpl.getProcessNames_aroundBody22 as an AroundClosure, so advice can invoke
 * the body with arguments from state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ProcessFacadeImpl$AjcClosure23 extends AroundClosure {
    public ProcessFacadeImpl$AjcClosure23(Object[] args) {
        super(args);
    }

    /**
     * state[2] must be an object that Conversions.longValue can turn into the body's primitive
     * long parameter. The other entries are cast directly, and args is unused.
     */
    public Object run(Object[] args) {
        return ProcessFacadeImpl.getProcessNames_aroundBody22((ProcessFacadeImpl) this.state[0], (CallContext) this.state[1],
                Conversions.longValue(this.state[2]), (ObjectPropertyMap) this.state[3], (JoinPoint) this.state[4]);
    }
}
