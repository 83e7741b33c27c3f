/*
 * Publishes floating-license usage to Prometheus through two static metrics, each registered with
 * the default registry when the class loads and split by a licenseName label. The gauge goes up
 * and down, so every consume must be matched by a release for the same name, or the reading
 * drifts.
 */
package com.zaldetra.arsys.server.domain.metrics;

import io.prometheus.client.Counter;
import io.prometheus.client.Gauge;

public class LicenseMetrics {

    static final Gauge floatingLicenseConsumptionGauge = Gauge.build().name("FloatingLicenseConsumption").labelNames("licenseName").help("count").register();
    /**
     * A counter rather than a gauge, because refusals are only ever added up and never taken back.
     */
    static final Counter floatingLicenseNotAvailableCounter = Counter.build().name("FloatingLicenseNotAvailable").labelNames("licenseName").help("count").register();

    public static void incrementFloatingLicenseConsumed(String licenseName) {
        floatingLicenseConsumptionGauge.labels(licenseName).inc();
    }

    public static void decrementFloatingLicenseConsumed(String licenseName) {
        floatingLicenseConsumptionGauge.labels(licenseName).dec();
    }

    public static void incrementFloatingLicenseNotAvailable(String licenseName) {
        floatingLicenseNotAvailableCounter.labels(licenseName).inc();
    }

}
