/*
 * Around-advice closure whose run proceeds into
 * NotificationConfigServiceImpl.loadCache_aroundBody2.
 */
package com.zaldetra.arsys.server.rx.services.telemetry.notification;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NotificationConfigServiceImpl$AjcClosure3 extends AroundClosure
{

    /**
     * The instance and the JoinPoint both come from captured state, in slots 0 and 1. Returns null
     * because the body returns nothing.
     */
    public Object run(Object os[])
    {
        Object state[] = super.state;
        NotificationConfigServiceImpl.loadCache_aroundBody2((NotificationConfigServiceImpl)state[0], (JoinPoint)state[1]);
        return null;
    }

    public NotificationConfigServiceImpl$AjcClosure3(Object os[])
    {
        super(os);
    }
}
