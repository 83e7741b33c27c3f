package com.zaldetra.arsys.services.v1.platform;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.sql.ARSqlQuery;
import com.zaldetra.arsys.domain.sql.ARSqlResultSet;

/**
 * Runs a direct SQL query for an extension, with the caller's date and time formats.
 */
public interface SQLApi {

    ARSqlResultSet executeARSqlQuery(CallContext context, ARSqlQuery query) throws ARException;
}
