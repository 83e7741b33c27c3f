package com.zaldetra.arsys.rx.services.useractivity;

import java.util.Map;

/**
 * Sends the activity of users to telemetry.
 */
public interface UserActivityService {

    /**
     * Sends one user activity event, given by its attributes, to telemetry.
     */
    void sendUserActivityDetailsToTelemetry(Map<String, String> userActivityEventAttributes);
}
