/*
 * Declares one translate method that turns an order-item selection result into a query order.
 */
package com.zaldetra.arsys.jdbc.query.translate;

import com.zaldetra.arsys.jdbc.e.query.QueryOrder;
import com.zaldetra.arsys.query.result.SelectResult;

public class ViewTranslator
{
    public QueryOrder translate(SelectResult orderItem)
    {
        return null;
    }
}
