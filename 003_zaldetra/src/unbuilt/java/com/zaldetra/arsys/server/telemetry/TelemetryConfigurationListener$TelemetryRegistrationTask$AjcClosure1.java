/*
 * Captures a deleteDanglingTopics call on a TelemetryRegistrationTask and replays it through
 * deleteDanglingTopics_aroundBody0.
 */
package com.zaldetra.arsys.server.telemetry;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TelemetryConfigurationListener$TelemetryRegistrationTask$AjcClosure1 extends AroundClosure {

    public TelemetryConfigurationListener$TelemetryRegistrationTask$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Slot 0 holds the task instance and slot 1 the JoinPoint; run's args are ignored, and
        // null stands for the void result.
        Object[] state = super.state;
        TelemetryConfigurationListener.TelemetryRegistrationTask.deleteDanglingTopics_aroundBody0((TelemetryConfigurationListener.TelemetryRegistrationTask) state[0], (JoinPoint) state[1]);
        return null;
    }
}
