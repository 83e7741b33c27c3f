/*
 * Around closure whose run replays a syncEventStatisticsDefinitions call through
 * syncEventStatisticsDefinitions_aroundBody16.
 */
package com.zaldetra.arsys.server.telemetry;

import com.zaldetra.arsys.domain.tenant.Tenant;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TelemetryConfigurationListener$AjcClosure17 extends AroundClosure {

    public TelemetryConfigurationListener$AjcClosure17(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Uses three stored slots, listener, Tenant and JoinPoint, ignoring run's args and
        // returning null.
        Object[] state = super.state;
        TelemetryConfigurationListener.syncEventStatisticsDefinitions_aroundBody16((TelemetryConfigurationListener) state[0], (Tenant) state[1], (JoinPoint) state[2]);
        return null;
    }
}
