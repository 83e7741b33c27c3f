/*
 * Defines an insert-query builder whose one method returns null for every parsed query passed in.
 */
package com.zaldetra.arsys.jdbc.framework.querybuilders;

import com.zaldetra.arsys.jdbc.model.query.IARInsertQuery;
import com.zaldetra.arsys.sql.parser.model.query.IQuery;

public class ARInsertAPIQueryBuilder {

	public IARInsertQuery getARInsertQuery(IQuery iq) {
		return null;
	}
}
