/*
 * Answers a paged request for tenant license descriptors by passing the query parameters given to
 * the constructor to the license management service and returning that service's page unchanged;
 * access checks and a read-only transaction are declared on execute by annotations.
 */
package com.zaldetra.arsys.rx.application.license.datapage;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.license.LicenseManagementService;

public class LicenseDataPageQuery extends DataPageQuery {

	public LicenseDataPageQuery(DataPageQueryParameters dataPageQueryParams) {
		super(dataPageQueryParams);
	}

	@Override
	@AccessControlledMethod(checkSchemaForSpecialAccess=true, promoteStructAdmin=true, authorization=AccessControlledMethod.AuthorizationLevel.ValidUser, licensing = AccessControlledMethod.LicensingLevel.Application)
	@RxInstanceTransactional(readOnly=true)
	public DataPage execute() {
		LicenseManagementService licenseService = ServiceLocator.getLicenseManagementService();
		DataPageQueryParameters dataPageQueryParameters = getDataPageQueryParameters();

		// No filtering, defaults or validation happen here, so any paging or predicate rules come
		// from the service.
		DataPage dataPage = licenseService.getTenantLicenseDescriptorDataPage(dataPageQueryParameters);

		return dataPage;
	}
}
