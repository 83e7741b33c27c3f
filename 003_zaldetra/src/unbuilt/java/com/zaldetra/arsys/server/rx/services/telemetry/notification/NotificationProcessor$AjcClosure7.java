/*
 * Around-advice closure whose run proceeds into
 * NotificationProcessor.isRegistrationDone_aroundBody6 and hands back its result.
 */
package com.zaldetra.arsys.server.rx.services.telemetry.notification;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class NotificationProcessor$AjcClosure7 extends AroundClosure
{

    /**
     * run must return Object, so the boolean result is boxed by Conversions.booleanObject. State
     * holds the processor, the String argument and the JoinPoint.
     */
    public Object run(Object os[])
    {
        Object state[] = (Object[])super.state;
        return Conversions.booleanObject(NotificationProcessor.isRegistrationDone_aroundBody6((NotificationProcessor)state[0], (String)state[1], (JoinPoint)state[2]));
    }

    public NotificationProcessor$AjcClosure7(Object os[])
    {
        super(os);
    }
}
