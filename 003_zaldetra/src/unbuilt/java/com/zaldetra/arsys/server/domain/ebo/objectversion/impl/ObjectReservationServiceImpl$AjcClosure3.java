/*
 * AspectJ around-closure for the getCurrentObject join point. Once advice proceeds, run calls
 * getCurrentObject_aroundBody2 with every argument, the service in state[0] included, read from
 * the captured state, and returns the body's result.
 */
package com.zaldetra.arsys.server.domain.ebo.objectversion.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.domain.objectversion.DataItemInfo;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionSubType;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ObjectReservationServiceImpl$AjcClosure3 extends AroundClosure
{

    public ObjectReservationServiceImpl$AjcClosure3(Object state[])
    {
        super(state);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        // state[6] is an int kept boxed in the Object array, and Conversions.intValue unboxes it
        // before the call.
        return ObjectReservationServiceImpl.getCurrentObject_aroundBody2((ObjectReservationServiceImpl)state[0], (CallContext)state[1], (String)state[2], (ObjectVersionType)state[3], (ObjectVersionSubType)state[4], (DataItemInfo)state[5], Conversions.intValue(state[6]), (JoinPoint)state[7]);
    }
}
