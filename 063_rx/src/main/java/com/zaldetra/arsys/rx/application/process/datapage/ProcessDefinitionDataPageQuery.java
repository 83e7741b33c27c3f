/*
 * Serves one page of process definitions by passing the query parameters given at construction
 * straight to the process service and returning its page. Filtering and paging are left to the
 * service. The constructor must receive the parameters because execute takes no arguments and
 * reads them back through the base class getter.
 */
package com.zaldetra.arsys.rx.application.process.datapage;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxCacheControl;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.process.ProcessService;

/**
 * Of the three page queries here, only this one declares a cache-control max age on its results.
 */
@RxCacheControl(maxAge = 31536000)
public class ProcessDefinitionDataPageQuery extends DataPageQuery {

    public ProcessDefinitionDataPageQuery(DataPageQueryParameters dataPageQueryParameters) {
        super(dataPageQueryParameters);
    }

    @Override
    @RxDefinitionTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
    public DataPage execute() {

        // The service is fetched from the locator on every call, not kept in a field.
        ProcessService processService = ServiceLocator.getProcessService();
        DataPageQueryParameters dataPageQueryParameters = getDataPageQueryParameters();
        return processService.getProcessDefinitionDataPage(dataPageQueryParameters);
    }
}
