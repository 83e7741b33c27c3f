package com.zaldetra.arsys.rx.services.common;

import java.util.Map;

/**
 * Service that returns health check information
 *
 */
public interface HealthCheckMonitorService {
    /**
     * Get the current readiness health check status of all the details.
     * @param displayDetails whether the detail information should be displayed or not
     * @return Map of details and their corresponding boolean value of health check readiness status
     */
    Map<String,Boolean> getHealthCheckReadyStatus(boolean displayDetails);

    /**
     * Get the current liveness health check status of all the details.
     * @param displayDetails whether the detail information should be displayed or not
     * @return Map of details and their corresponding boolean value of health check liveness status
     */
    Map<String,Boolean> getHealthCheckLiveStatus(boolean displayDetails);

    /**
     * @return whether every detail of the readiness health check status is ok
     */
    boolean isHealthCheckReadyStatusOk();
}
