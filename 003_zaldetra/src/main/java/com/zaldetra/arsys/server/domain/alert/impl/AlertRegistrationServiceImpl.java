/*
 * Register and unregister check the registration's locator, then hand the work to the alert
 * registration cache, so the cache alone holds the state; registering never reads the cache first.
 * The service holds no state of its own beyond the cache reference, and init only reports at
 * startup how many users the cache holds registrations for.
 */
package com.zaldetra.arsys.server.domain.alert.impl;

import com.zaldetra.arsys.domain.alert.AlertRegistration;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.cache.AlertRegistrationCache;
import com.zaldetra.arsys.server.domain.alert.AlertRegistrationService;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.logger.StartupTraceLogger;

/**
 * Keeps the alert registrations of the users in the alert registration cache, keyed by their
 * locator (user, then registration). Registering again with the same locator replaces the earlier
 * registration; unregistering a locator that is not registered is an error.
 */
public class AlertRegistrationServiceImpl implements AlertRegistrationService {

	private static final StartupTraceLogger STARTUP_LOGGER = new StartupTraceLogger(AlertRegistrationServiceImpl.class);

	private final AlertRegistrationCache alertRegistrationCache;

	public AlertRegistrationServiceImpl(AlertRegistrationCache alertRegistrationCache) {
		this.alertRegistrationCache = alertRegistrationCache;
	}

	@Override
	public void registerForAlerts(CallContext context, AlertRegistration alertRegistration) throws ARException {
		// A null registration or a null locator is rejected with error 8790 before the cache is
		// touched.
		if (alertRegistration == null || alertRegistration.getLocator() == null) {
			throw new ARException(2, 8790, "No alert registration given");
		}
		// Only an unset user is filled in from the call context, and this changes the caller's own
		// object before it is cached.
		if (alertRegistration.getRegisteredUser() == null) {
			alertRegistration.setRegisteredUser(context.getUser());
		}
		this.alertRegistrationCache.set(alertRegistration, false);
	}

	@Override
	public void unregisterForAlerts(CallContext context, AlertRegistration alertRegistration) throws ARException {
		// Short-circuit order matters: invalidate runs only once a locator is present, and a false
		// result from it raises the same 8790 error as a missing locator.
		if (alertRegistration == null || alertRegistration.getLocator() == null
				|| !this.alertRegistrationCache.invalidate(alertRegistration.getLocator())) {
			throw new ARException(2, 8790, "The alert registration does not exist");
		}
	}

	@Override
	@CacheOnlyTransactional
	public void init() {
		// The count is the size of the cache's registered-user collection, read while init runs
		// under the cache-only transaction annotation.
		STARTUP_LOGGER.info("Alert registrations kept for " + this.alertRegistrationCache.getRegisteredUsers().size()
				+ " users.");
	}
}
