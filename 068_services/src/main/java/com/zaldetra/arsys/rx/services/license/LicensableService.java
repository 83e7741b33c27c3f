package com.zaldetra.arsys.rx.services.license;

import com.zaldetra.arsys.rx.services.license.domain.LicenseCountType;
import com.zaldetra.arsys.rx.services.license.domain.LicenseUsage;

import java.util.Date;

/**
 * Implementations are registered with LicenseService under an application name. Here the period is
 * given as Date values.
 */
public interface LicensableService {

	/**
	 * Gets the license usage for an application.
	 * 
	 * @param tenantId id of the tenant to be used by the method
	 * @param keyPattern the key pattern used to query usage data
	 * @param countType specifies countType for a query
	 * @param startDate date to start usage
	 * @param endDate date to end usage 
	 */
    LicenseUsage getLicenseUsage(String tenantId, String keyPattern, LicenseCountType countType, Date startDate, Date endDate);
}
