/*
 * Defines a delete-query builder whose one method returns null for every parsed query passed in.
 */
package com.zaldetra.arsys.jdbc.framework.querybuilders;

import com.zaldetra.arsys.jdbc.model.query.IARDeleteQuery;
import com.zaldetra.arsys.sql.parser.model.query.IQuery;

public class ARDeleteAPIQueryBuilder {

	public IARDeleteQuery getARInsertQuery(IQuery dq) {

		return null;

	}
	
	
}
