/*
 * Returns one page of deployment-package status records, following the same path as the
 * create-package status query. It uses the same Guest authorization, Application licensing and
 * read-only transaction, but calls the service's deployment-package list method instead.
 */
package com.zaldetra.arsys.rx.application.bundle.datapage;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.bundle.BundleDeployService;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;

public class DeploymentPackageStatusDataPageQuery extends DataPageQuery {
    public DeploymentPackageStatusDataPageQuery (DataPageQueryParameters queryParameters) {
        super(queryParameters);
    }

    @Override
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Guest, licensing = AccessControlledMethod.LicensingLevel.Application)
    @RxInstanceTransactional(readOnly=true)
    public DataPage execute() {
        return fetchStatusPage(this);
    }

    /**
     * This is static and takes the query explicitly, so it reads nothing from the instance except
     * the parameters passed through its getter.
     */
    private static DataPage fetchStatusPage(DeploymentPackageStatusDataPageQuery dataPageQuery) {
        BundleDeployService bundleDeployService = ServiceLocator.getBundleDeployService();
        DataPageQueryParameters dataPageQueryParameters = dataPageQuery.getDataPageQueryParameters();
        // Whatever page the service builds, or any exception it throws, reaches the caller of
        // execute unchanged.
        return bundleDeployService.getDeploymentPackageStatusList(dataPageQueryParameters);
    }
}
