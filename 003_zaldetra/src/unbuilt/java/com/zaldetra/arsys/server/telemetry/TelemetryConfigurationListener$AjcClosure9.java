/*
 * Around closure that replays an updateTenant call through updateTenant_aroundBody8 on
 * TelemetryConfigurationListener.
 */
package com.zaldetra.arsys.server.telemetry;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.tenant.Tenant;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TelemetryConfigurationListener$AjcClosure9 extends AroundClosure {

    public TelemetryConfigurationListener$AjcClosure9(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Takes the listener, CallContext, Tenant and JoinPoint from the constructor array by
        // position and returns null, as the body returns nothing.
        Object[] state = super.state;
        TelemetryConfigurationListener.updateTenant_aroundBody8((TelemetryConfigurationListener) state[0], (CallContext) state[1], (Tenant) state[2], (JoinPoint) state[3]);
        return null;
    }
}
