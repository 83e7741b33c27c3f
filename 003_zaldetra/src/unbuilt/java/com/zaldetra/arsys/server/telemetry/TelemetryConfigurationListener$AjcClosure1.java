/*
 * Captures one saveConfiguration call on TelemetryConfigurationListener and, in run, replays it
 * through saveConfiguration_aroundBody0.
 */
package com.zaldetra.arsys.server.telemetry;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TelemetryConfigurationListener$AjcClosure1 extends AroundClosure {

    public TelemetryConfigurationListener$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Holds the listener, CallContext, ServerInfoMap and JoinPoint, in that order, as given to
        // the constructor; run's own args are not read.
        Object[] state = super.state;
        TelemetryConfigurationListener.saveConfiguration_aroundBody0((TelemetryConfigurationListener) state[0], (CallContext) state[1], (ServerInfoMap) state[2], (JoinPoint) state[3]);
        return null;
    }
}
