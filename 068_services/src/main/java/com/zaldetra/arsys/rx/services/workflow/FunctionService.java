/*
 * Serves pages of function descriptors selected by the given query parameters.
 */
package com.zaldetra.arsys.rx.services.workflow;

import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;

public interface FunctionService {
	public DataPage getFunctionDescriptorDataPage(DataPageQueryParameters queryParameters);
}
