/*
 * Replays a syncEventDefinitions call through syncEventDefinitions_aroundBody14 when run.
 */
package com.zaldetra.arsys.server.telemetry;

import com.zaldetra.arsys.domain.tenant.Tenant;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TelemetryConfigurationListener$AjcClosure15 extends AroundClosure {

    public TelemetryConfigurationListener$AjcClosure15(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Slot 0 is the listener, 1 the Tenant and 2 the JoinPoint; the body's void result becomes
        // null.
        Object[] state = super.state;
        TelemetryConfigurationListener.syncEventDefinitions_aroundBody14((TelemetryConfigurationListener) state[0], (Tenant) state[1], (JoinPoint) state[2]);
        return null;
    }
}
