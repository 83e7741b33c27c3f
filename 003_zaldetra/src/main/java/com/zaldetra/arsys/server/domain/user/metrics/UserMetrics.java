/*
 * Publishes user login and session counts as Prometheus gauges, labelled by tenant and metric
 * name. Each update first checks whether the name belongs to an internal user and picks the
 * matching label. It then resolves the tenant from the default tenant at call time, so increments
 * and decrements for one user land on the same series only while that tenant stays the same. Both
 * gauges are registered once in the default registry when the class loads, and every instance
 * writes to those shared gauges.
 */
package com.zaldetra.arsys.server.domain.user.metrics;

import com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager.GenericAccessControl;
import com.zaldetra.arsys.server.internal.InternalUsers;

import io.prometheus.client.Gauge;

public class UserMetrics {

	private static final String CURRENT_USER_LABEL = "currentUsers";

	/**
	 * Registered at class load; holds the single currentUsers series, which this class only
	 * decrements.
	 */
	private static final Gauge userGaugeStatic = Gauge.build().name("UserStatic").labelNames("metric").help("count").register();

	private static final Gauge userGauge = Gauge.build().name("User").labelNames("tenant","metric").help("count").register();

	// Following suffixes are used as label for User Guage
	private static final String labelUserSessions = "userSessions";
	private static final String labelUniqueUsers = "uniqueUsers";
	private static final String labelInternalUserSessions = "internalUserSessions";
	private static final String labelInternalUniqueUsers = "internalUniqueUsers";
	public static final String SAAS_TENANT = "SAAS";
	public static final String UNKNOWN_TENANT = "UNKNOWN_TENANT:";

	/**
	 * Seeds the four SAAS_TENANT series at zero so they exist before any login; constructing
	 * another instance resets them to zero.
	 */
	public UserMetrics() {
		userGauge.labels(SAAS_TENANT, labelUniqueUsers).set(0);
		userGauge.labels(SAAS_TENANT,labelUserSessions).set(0);
		userGauge.labels(SAAS_TENANT,labelInternalUserSessions).set(0);
		userGauge.labels(SAAS_TENANT,labelInternalUniqueUsers).set(0);
	}

	public void clearGuages() {
		userGauge.clear();
		userGaugeStatic.clear();
	}

	private boolean isActualUser(String name) {
		// A name counts as a real user when no internal user has that name.
		if (InternalUsers.getInternalUserByName(name) == null) {
			return true;
		}

		return false;
	}

	private String getTenantName() {
		try {
			return GenericAccessControl.getInstance().getDefaultTenant().getTenantId();
		}
		catch (Exception e) {
			// Any failure to read the default tenant, including a null tenant, falls back to the
			// tenant label "0".
			return "0";
		}
	}

	public void incrementUserLoginMetric(String name) {
		if (isActualUser(name)) {
			userGauge.labels(getTenantName(),labelUniqueUsers).inc();
		}else {
			userGauge.labels(getTenantName(),labelInternalUniqueUsers).inc();
		}
	}

	public void decrementUserLoginMetric(String name) {
		if (isActualUser(name)) {
			userGauge.labels(getTenantName(), labelUniqueUsers).dec();
		}else {
			userGauge.labels(getTenantName(), labelInternalUniqueUsers).dec();
		}
	}

	public void removeUserLoginMetric(){
		// Drops the current tenant's series entirely rather than setting them to zero; a later
		// increment recreates them starting from zero.
		userGauge.remove(getTenantName(),labelUniqueUsers);
		userGauge.remove(getTenantName(),labelInternalUniqueUsers);
	}

	public void incrementUserSessionMetric(String name) {
		incrementUserSessionMetric(name, 1);
	}

	public void incrementUserSessionMetric(String name, int count) {
		if (isActualUser(name)) {
			userGauge.labels(getTenantName(),labelUserSessions).inc(count);
		}else {
			userGauge.labels(getTenantName(), labelInternalUserSessions).inc(count);
		}
	}

	public void decrementUserSessionMetric(String name, int count) {
		if (isActualUser(name)) {
			userGauge.labels(getTenantName(), labelUserSessions).dec(count);
		}else {
			userGauge.labels(getTenantName(), labelInternalUserSessions).dec(count);
		}
	}

	public void decrementUserSessionMetric(String name) {
		decrementUserSessionMetric(name, 1);
	}

	public void removeUserSessionMetric() {
		userGauge.remove(getTenantName(), labelUserSessions);
		userGauge.remove(getTenantName(), labelInternalUserSessions);
	}

	public static void decrementCurrentUser() {
		userGaugeStatic.labels(CURRENT_USER_LABEL).dec();
	}
}
