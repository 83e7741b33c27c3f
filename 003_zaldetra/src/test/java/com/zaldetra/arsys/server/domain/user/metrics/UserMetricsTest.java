/*
 * Adds two sessions for user Demo, removes one, and reads the Prometheus default registry,
 * expecting a userSessions sample of 1 under tenant "0".
 */
package com.zaldetra.arsys.server.domain.user.metrics;

import static org.junit.Assert.assertEquals;

import io.prometheus.client.CollectorRegistry;

import org.junit.Test;

public class UserMetricsTest {

	@Test
	public void sessionsAreCounted() {
		UserMetrics metrics = new UserMetrics();
		metrics.incrementUserSessionMetric("Demo", 2);
		metrics.decrementUserSessionMetric("Demo");
		// Without a default tenant the metrics go to tenant "0".
		assertEquals(1.0, CollectorRegistry.defaultRegistry.getSampleValue("User",
				new String[] { "tenant", "metric" }, new String[] { "0", "userSessions" }), 0);
	}
}
