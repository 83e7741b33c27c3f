/*
 * AspectJ around-closure for the getCurrentObject join point. Once advice proceeds, run calls
 * getCurrentObject_aroundBody0 and returns its result. It takes the service from its own arguments
 * and the context, string, version type, subtype, data item info and join point from the captured
 * state.
 */
package com.zaldetra.arsys.server.domain.ebo.objectversion.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.domain.objectversion.DataItemInfo;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionSubType;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ObjectReservationServiceImpl$AjcClosure1 extends AroundClosure
{

    public ObjectReservationServiceImpl$AjcClosure1(Object state[])
    {
        super(state);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        // state[6] is an int kept boxed in the Object array, so Conversions.intValue unboxes it;
        // state[0] is not read here.
        return ObjectReservationServiceImpl.getCurrentObject_aroundBody0((ObjectReservationServiceImpl)args[0], (CallContext)state[1], (String)state[2], (ObjectVersionType)state[3], (ObjectVersionSubType)state[4], (DataItemInfo)state[5], Conversions.intValue(state[6]), (JoinPoint)state[7]);
    }
}
