/*
 * Around-advice closure whose run proceeds into NotificationProcessor.updateTenant_aroundBody4
 * with the arguments captured at interception.
 */
package com.zaldetra.arsys.server.rx.services.telemetry.notification;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.tenant.Tenant;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NotificationProcessor$AjcClosure5 extends AroundClosure
{

    /**
     * State must hold, in order, the processor, CallContext, Tenant and JoinPoint, or the casts
     * fail. Returns null because the body returns nothing.
     */
    public Object run(Object os[])
    {
        Object state[] = (Object[])super.state;
        NotificationProcessor.updateTenant_aroundBody4((NotificationProcessor)state[0], (CallContext)state[1], (Tenant)state[2], (JoinPoint)state[3]);
        return null;
    }

    public NotificationProcessor$AjcClosure5(Object os[])
    {
        super(os);
    }
}
