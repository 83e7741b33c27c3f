/*
 * Around-advice closure whose run proceeds into
 * NotificationMessageHandler.processNotificationReceived_aroundBody0 with the captured arguments.
 */
package com.zaldetra.arsys.server.rx.services.telemetry.notification;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NotificationProcessor$NotificationMessageHandler$AjcClosure1 extends AroundClosure
{

    /**
     * State slots 0 to 5 hold, in order, the handler, a String, two Integers, another String and
     * the JoinPoint. Null is returned since the body returns nothing.
     */
    public Object run(Object os[])
    {
        Object state[] = (Object[])super.state;
        NotificationProcessor.NotificationMessageHandler.processNotificationReceived_aroundBody0((NotificationProcessor.NotificationMessageHandler)state[0], (String)state[1], (Integer)state[2], (Integer)state[3], (String)state[4], (JoinPoint)state[5]);
        return null;
    }

    public NotificationProcessor$NotificationMessageHandler$AjcClosure1(Object os[])
    {
        super(os);
    }
}
