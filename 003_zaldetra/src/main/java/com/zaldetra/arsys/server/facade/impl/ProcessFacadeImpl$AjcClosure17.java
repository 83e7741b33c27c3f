/*
 * Wraps ProcessFacadeImpl.getProcessNames_aroundBody16 as an AroundClosure. One of the body's
 * parameters is a primitive long, which state holds as an object.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ProcessFacadeImpl$AjcClosure17 extends AroundClosure {
    public ProcessFacadeImpl$AjcClosure17(Object[] args) {
        super(args);
    }

    /**
     * The target comes from args[0]. Conversions.longValue turns the object in state[2], for
     * example a Long holding 42, back into the primitive 42L.
     */
    public Object run(Object[] args) {
        return ProcessFacadeImpl.getProcessNames_aroundBody16((ProcessFacadeImpl) args[0], (CallContext) this.state[1],
                Conversions.longValue(this.state[2]), (ObjectPropertyMap) this.state[3], (JoinPoint) this.state[4]);
    }
}
