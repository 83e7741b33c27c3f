/*
 * Replays an isAdminServer call through isAdminServer_aroundBody24, using the listener and
 * JoinPoint stored at construction.
 */
package com.zaldetra.arsys.server.telemetry;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class TelemetryConfigurationListener$AjcClosure25 extends AroundClosure {

    public TelemetryConfigurationListener$AjcClosure25(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Conversions.booleanObject boxes the primitive result, since run must return an Object.
        return Conversions.booleanObject(TelemetryConfigurationListener.isAdminServer_aroundBody24((TelemetryConfigurationListener) state[0], (JoinPoint) state[1]));
    }
}
