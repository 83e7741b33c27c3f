/*
 * Serves the whole catalogue from SupportedFunctions as a single data page, with the catalogue's
 * size as the page's total count.
 */
package com.zaldetra.arsys.server.rx.services.workflow;

import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.workflow.FunctionService;
import com.zaldetra.arsys.rx.services.workflow.domain.FunctionDescriptor;
import com.zaldetra.arsys.server.rx.services.workflow.repository.SupportedFunctions;

import java.util.ArrayList;
import java.util.List;

public class FunctionServiceImpl implements FunctionService {

    @Override
    public DataPage getFunctionDescriptorDataPage(DataPageQueryParameters dataPageQueryParameters) {
        List<FunctionDescriptor> supportedFunctionList = SupportedFunctions.getSupportedFunctions();
        // Copying into a new list keeps the page from holding the catalogue's own list, so changes
        // to the page's contents leave the catalogue intact.
        List<FunctionDescriptor> functions = new ArrayList<>();
        functions.addAll(supportedFunctionList);
        DataPage dp = new DataPage(supportedFunctionList.size(), functions);
        return dp;
    }


}
