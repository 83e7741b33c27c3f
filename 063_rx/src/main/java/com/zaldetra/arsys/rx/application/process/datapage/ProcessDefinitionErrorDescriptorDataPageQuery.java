/*
 * Returns a page of error descriptors for process definitions by passing the constructor's query
 * parameters to the process service. The service's page is returned unchanged.
 */
package com.zaldetra.arsys.rx.application.process.datapage;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.process.ProcessService;

public class ProcessDefinitionErrorDescriptorDataPageQuery extends DataPageQuery {

    public ProcessDefinitionErrorDescriptorDataPageQuery(DataPageQueryParameters dataPageQueryParameters) {
        super(dataPageQueryParameters);
    }

    /**
     * These annotations make execute run in a read-only definition transaction and require a valid
     * user, as the other two page queries do.
     */
    @Override
    @RxDefinitionTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
    public DataPage execute() {

        ProcessService processService = ServiceLocator.getProcessService();
        DataPageQueryParameters dataPageQueryParameters = getDataPageQueryParameters();
        return processService.getProcessDefinitionErrorDescriptorDataPage(dataPageQueryParameters);
    }
}
