/*
 * AspectJ around-closure that resumes reserveObject through reserveObject_aroundBody8 once advice
 * proceeds. The service comes from its call arguments, while the context, reserved item, string,
 * version type, subtype, modification type and join point come from state slots 1 to 7.
 */
package com.zaldetra.arsys.server.domain.ebo.objectversion.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.domain.objectversion.ModificationType;
import com.zaldetra.arsys.server.domain.objectversion.ObjectReservedItem;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionSubType;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ObjectReservationServiceImpl$AjcClosure9 extends AroundClosure
{

    public ObjectReservationServiceImpl$AjcClosure9(Object state[])
    {
        super(state);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        ObjectReservationServiceImpl.reserveObject_aroundBody8((ObjectReservationServiceImpl)args[0], (CallContext)state[1], (ObjectReservedItem)state[2], (String)state[3], (ObjectVersionType)state[4], (ObjectVersionSubType)state[5], (ModificationType)state[6], (JoinPoint)state[7]);
        // The body returns nothing, so run always returns null.
        return null;
    }
}
