/*
 * Declares one translate method that takes a where-item selection result and returns a query
 * filter.
 */
package com.zaldetra.arsys.jdbc.query.translate;

import com.zaldetra.arsys.jdbc.e.query.QueryFilter;
import com.zaldetra.arsys.query.result.SelectResult;

public class ColumnTranslator
{
    public QueryFilter translate(SelectResult whereItem)
    {
        return null;
    }
}
