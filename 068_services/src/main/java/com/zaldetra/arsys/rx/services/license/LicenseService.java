package com.zaldetra.arsys.rx.services.license;

import com.zaldetra.arsys.rx.services.license.domain.LicenseAgreementAcceptance;
import com.zaldetra.arsys.rx.services.license.domain.LicenseCountType;
import com.zaldetra.arsys.rx.services.license.domain.LicenseUsage;

import java.util.Date;

public interface LicenseService {
	
	/**
	 * Registers a licensable service with the LicenseService. 
	 * 
	 * @param licensable licensable service
	 * @param applicationName name under which the licensable service is registered
	 *
	 */
	void registerLicensableService(LicensableService licensable, String applicationName);

	/**
	 * Gets the license usage for an application.
	 * 
	 * @param tenantId id of the tenant to be used by the method
	 * @param applicationName bundle id of the application
	 * @param serviceName the registered name of the service
	 * @param countType specifies countType for a query
	 * @param startDate date to start usage
	 * @param endDate date to end usage 
	 */
	LicenseUsage getLicenseUsage(String tenantId, String applicationName, String serviceName,
			LicenseCountType countType, String startDate, String endDate);

	/**
	 * The usage counted from the events of an operation in a domain for a bundle, by one event
	 * attribute, over the dates given.
	 */
	LicenseUsage getLicenseUsage(String operation, String domain, String bundleId, String eventAttributeName,
			LicenseCountType countType, java.util.Date startDate, java.util.Date endDate);
		
	/**
	 * Gets the storage usage for an application.
	 * 
	 * @param tenantId id of the tenant to be used by the method
	 * @param applicationName bundle id of the application
	 * @param serviceName the registered name of the service
	 * @param countType specifies countType for a query
	 * @param startDate date to start usage
	 * @param endDate date to end usage 
	 */
	LicenseUsage getLicenseUsageOfStorage(String tenantId, String applicationName, String serviceName,
			LicenseCountType countType, Date startDate, Date endDate);
	
	
	/**
	 * Gets the usage of API Calls for an application.
	 * 
	 * @param tenantId id of the tenant to be used by the method
	 * @param applicationName bundle id of the application
	 * @param serviceName the registered name of the service
	 * @param countType specifies countType for a query
	 * @param startDate Begin date of the time period the request is for.
	 * @param endDate  End date of the time period the request is for. 
	 */
	LicenseUsage getLicenseUsageOfApiCalls(String tenantId, String applicationName, String serviceName,
			LicenseCountType countType, Date startDate, Date endDate);

    /**
     * The record of the acceptance of the bundle's license agreement.
     */
    LicenseAgreementAcceptance getLicenseAgreementAcceptance(String bundleId);

    /**
     * Records that the bundle's license agreement was accepted.
     */
    void createLicenseAgreementAcceptance(LicenseAgreementAcceptance licenseAgreementAcceptance);
}
