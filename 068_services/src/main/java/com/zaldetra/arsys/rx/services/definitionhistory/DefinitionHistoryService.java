/*
 * Declares one paged query over definition history, plus string constants naming the filter keys a
 * caller can put in the query parameters: object type, name, user, operation type, an operation
 * time range and a latest-version flag.
 */
package com.zaldetra.arsys.rx.services.definitionhistory;

import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;

public interface DefinitionHistoryService {
    public static final String OBJECT_TYPE = "objectType";
    public static final String NAME = "name";
    public static final String SUBMITTER = "user";
    public static final String OPERATION_TYPE = "operationType";
    public static final String FROM_OPERATION_TIME = "fromOperationTime";
    public static final String TO_OPERATION_TIME = "toOperationTime";
    public static final String REQUIRE_LATEST_VERSION = "requireLatestVersion";

    DataPage getDefinitionHistoryDataPage(DataPageQueryParameters dataPageQueryParameters);
}
