/*
 * Tracks the number of current users in one Prometheus gauge registered at class load, always
 * under the fixed label value currentUsers; increments and decrements must come in pairs.
 */
package com.zaldetra.arsys.server.domain.metrics;

import io.prometheus.client.Gauge;

public class UserMetrics {

    private static final String CURRENT_USER_LABEL = "currentUsers";
    static final Gauge userGauge = Gauge.build().name("User").labelNames("metric").help("count").register();


    public static void incrementCurrentUser() {
        userGauge.labels(CURRENT_USER_LABEL).inc();
    }

    public static void decrementCurrentUser() {
        userGauge.labels(CURRENT_USER_LABEL).dec();
    }


}
