/*
 * Returns a page of process definition descriptors for the parameters stored at construction. The
 * whole lookup is handed to the process service inside a read-only definition transaction. It has
 * the same shape as the other two page queries and differs only in the service method it calls.
 */
package com.zaldetra.arsys.rx.application.process.datapage;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.process.ProcessService;

public class ProcessDefinitionDescriptorDataPageQuery extends DataPageQuery {

    public ProcessDefinitionDescriptorDataPageQuery(DataPageQueryParameters dataPageQueryParameters) {
        super(dataPageQueryParameters);
    }

    @Override
    @RxDefinitionTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
    public DataPage execute() {

        ProcessService processService = ServiceLocator.getProcessService();
        DataPageQueryParameters dataPageQueryParameters = getDataPageQueryParameters();
        // The service's page is returned as is, with no extra paging or filtering added in this
        // class.
        return processService.getProcessDefinitionDescriptorDataPage(dataPageQueryParameters);
    }
}
