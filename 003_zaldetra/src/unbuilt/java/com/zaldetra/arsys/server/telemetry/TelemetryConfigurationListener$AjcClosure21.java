/*
 * Around closure replaying a saveConfigurations call through saveConfigurations_aroundBody20 on
 * TelemetryConfigurationListener.
 */
package com.zaldetra.arsys.server.telemetry;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TelemetryConfigurationListener$AjcClosure21 extends AroundClosure {

    public TelemetryConfigurationListener$AjcClosure21(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Casts the four constructor values to listener, CallContext, ServerInfoMap and JoinPoint
        // by position; null is returned since the body is void.
        Object[] state = super.state;
        TelemetryConfigurationListener.saveConfigurations_aroundBody20((TelemetryConfigurationListener) state[0], (CallContext) state[1], (ServerInfoMap) state[2], (JoinPoint) state[3]);
        return null;
    }
}
