/*
 * Declares the operations for managing licences. These cover paging through tenant licence
 * descriptors and assigning or removing an application's licence for a list of person ids. They
 * also read and update application and service licence descriptors per tenant, and build reports
 * and audit reports returned as strings. Several lookups and updates come in pairs, one taking an
 * explicit tenant id and one without it.
 */
package com.zaldetra.arsys.rx.services.license;

import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.license.domain.ApplicationLicenseDescriptor;
import com.zaldetra.arsys.rx.services.license.domain.ServiceLicenseDescriptor;

import java.util.List;
import java.util.Map;

public interface LicenseManagementService {
	
    DataPage getTenantLicenseDescriptorDataPage(DataPageQueryParameters dataPageQueryParameters);

	void removeApplicationLicenseFromPersons(String applicationName);

	void applyLicense(List<String> personIds, String applicationName);

	void removeLicense(List<String> personIds, String applicationName);

	ApplicationLicenseDescriptor getApplicationLicenseDescriptor(String tenantId, String applicationName);

	/**
	 * Same lookup as the overload above, but without a tenant id argument.
	 */
	ApplicationLicenseDescriptor getApplicationLicenseDescriptor(String applicationName);

    void updateApplicationLicenseDescriptor(String tenantId, String applicationName, ApplicationLicenseDescriptor descriptor);

    /**
     * Each report parameter name maps to a list of values, so one parameter can carry several
     * values.
     */
    String getReport(String reportFormat, String applicationName, 
            Map<String, List<String>> reportParam);

    String getLicenseAuditReport(String tenantId, String applicationName);

    boolean isCustomApplication(String applicationName);
    
    boolean isEndUserLicenseEnforced(String applicationName);
    
    void updateServiceLicenseDescriptor(String tenantId, String serviceName,
			ServiceLicenseDescriptor serviceLicenseDescriptor);

	List<ServiceLicenseDescriptor> getServiceLicenseDescriptors(String tenantId);
    

    /**
     * The license descriptor of the tenant's application, for the user license given (null for any).
     */
    ApplicationLicenseDescriptor getTenantApplicationLicenseDescriptor(String tenantID, String application,
            String applicationUserLicense);

    /**
     * As updateApplicationLicenseDescriptor above, for the user license given (null for any).
     */
    void updateApplicationLicenseDescriptor(String tenantID, String application, String applicationUserLicense,
            ApplicationLicenseDescriptor applicationLicenseDescriptor);
}
