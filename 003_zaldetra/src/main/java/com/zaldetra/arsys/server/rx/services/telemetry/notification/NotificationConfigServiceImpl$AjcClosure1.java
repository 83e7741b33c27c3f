/*
 * Around-advice closure whose run proceeds into
 * NotificationConfigServiceImpl.loadCache_aroundBody0.
 */
package com.zaldetra.arsys.server.rx.services.telemetry.notification;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NotificationConfigServiceImpl$AjcClosure1 extends AroundClosure
{

    /**
     * The instance comes from the run argument os[0] and the JoinPoint from state[1]. Returns null
     * because the body returns nothing.
     */
    public Object run(Object os[])
    {
        Object state[] = super.state;
        NotificationConfigServiceImpl.loadCache_aroundBody0((NotificationConfigServiceImpl)os[0], (JoinPoint)state[1]);
        return null;
    }

    public NotificationConfigServiceImpl$AjcClosure1(Object os[])
    {
        super(os);
    }
}
