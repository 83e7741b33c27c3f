/*
 * Returns one page of create-package status records. execute runs with Guest authorization,
 * Application licensing and a read-only instance transaction. It passes the query's own parameters
 * to the bundle deploy service from the service locator and returns that service's page as is.
 */
package com.zaldetra.arsys.rx.application.bundle.datapage;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.bundle.BundleDeployService;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;

public class CreatePackageStatusDataPageQuery extends DataPageQuery {
    public CreatePackageStatusDataPageQuery (DataPageQueryParameters queryParameters) {
        super(queryParameters);
    }

    @Override
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Guest,
            licensing = AccessControlledMethod.LicensingLevel.Application)
    @RxInstanceTransactional(readOnly=true)
    public DataPage execute() {
        return fetchStatusPage(this);
    }

    private static DataPage fetchStatusPage(CreatePackageStatusDataPageQuery dataPageQuery) {
        // The service is looked up on every call, not kept in a field, so the query holds no state
        // beyond its parameters.
        BundleDeployService bundleDeployService = ServiceLocator.getBundleDeployService();
        DataPageQueryParameters params = dataPageQuery.getDataPageQueryParameters();
        // The parameters are passed on unchecked, so the service decides how null or empty values
        // are handled.
        return bundleDeployService.getCreatePackageStatusList(params);
    }
}
