/*
 * Replays a buildPropertiesMap call through buildPropertiesMap_aroundBody6, returning the body's
 * result unchanged.
 */
package com.zaldetra.arsys.server.telemetry;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TelemetryConfigurationListener$AjcClosure7 extends AroundClosure {

    public TelemetryConfigurationListener$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Slot 0 is the listener and slot 1 the JoinPoint.
        Object[] state = super.state;
        return TelemetryConfigurationListener.buildPropertiesMap_aroundBody6((TelemetryConfigurationListener) state[0], (JoinPoint) state[1]);
    }
}
