/*
 * Answers a data page query for workflow function descriptors by passing the query's stored
 * parameters to the workflow function service, which builds the page; the query itself only
 * forwards that page back.
 */
package com.zaldetra.arsys.rx.application.workflow.datapage;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.workflow.FunctionService;

/**
 * This class is responsible for returning the
 * Function Descriptor Data Page
 *
 */
public class FunctionDescriptorDataPageQuery extends DataPageQuery {

	
	public FunctionDescriptorDataPageQuery(DataPageQueryParameters dataPageQueryParameters) {

		// The base class keeps the parameters, and execute reads them back through
		// getDataPageQueryParameters.
		super(dataPageQueryParameters);
	}

	/**
	 * Returns the function descriptor data page for this query's parameters
	 */
	@Override
    @RxDefinitionTransactional(readOnly=true)
	@AccessControlledMethod(authorization=AccessControlledMethod.AuthorizationLevel.ValidUser, promoteStructAdmin=true)
	public DataPage execute() {
        // The service is fetched from the locator on each execution rather than held in a field.
        FunctionService funtionService = ServiceLocator.getWorkflowFunctionService();

        DataPage functionDescriptorDataPage = funtionService.getFunctionDescriptorDataPage(getDataPageQueryParameters());
        
        return functionDescriptorDataPage;
    }
}
