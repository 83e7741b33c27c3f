/*
 * AspectJ around-closure for postProcess. Its run takes the service from its call arguments, the
 * context from state[1] and the join point from state[2], calls postProcess_aroundBody4, and
 * returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.objectversion.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ObjectReservationServiceImpl$AjcClosure5 extends AroundClosure
{

    public ObjectReservationServiceImpl$AjcClosure5(Object state[])
    {
        super(state);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        ObjectReservationServiceImpl.postProcess_aroundBody4((ObjectReservationServiceImpl)args[0], (CallContext)state[1], (JoinPoint)state[2]);
        return null;
    }
}
