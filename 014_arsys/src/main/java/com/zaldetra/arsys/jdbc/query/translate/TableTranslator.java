/*
 * Declares one translate method that turns a from-item selection result into a query join.
 */
package com.zaldetra.arsys.jdbc.query.translate;

import com.zaldetra.arsys.jdbc.e.query.QueryJoin;
import com.zaldetra.arsys.query.result.SelectResult;

public class TableTranslator
{
    public QueryJoin translate(SelectResult fromItem)
    {
        return null;
    }
}
