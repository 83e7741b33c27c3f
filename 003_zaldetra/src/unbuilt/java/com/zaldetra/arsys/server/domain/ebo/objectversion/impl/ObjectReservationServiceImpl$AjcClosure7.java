/*
 * AspectJ around-closure for postProcess. Its run reads the service, context and join point from
 * state slots 0 to 2, calls postProcess_aroundBody6, and returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.objectversion.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ObjectReservationServiceImpl$AjcClosure7 extends AroundClosure
{

    public ObjectReservationServiceImpl$AjcClosure7(Object state[])
    {
        super(state);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        ObjectReservationServiceImpl.postProcess_aroundBody6((ObjectReservationServiceImpl)state[0], (CallContext)state[1], (JoinPoint)state[2]);
        return null;
    }
}
