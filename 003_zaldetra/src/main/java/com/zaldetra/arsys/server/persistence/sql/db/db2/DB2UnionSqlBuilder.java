package com.zaldetra.arsys.server.persistence.sql.db.db2;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractUnionSqlBuilder;

/**
 * All union SQL comes from the parent. This class only passes the helper along.
 */
public class DB2UnionSqlBuilder extends AbstractUnionSqlBuilder {

	/**
	 * Constructor for use by SqlBuilderFactory instances.
	 * 
	 * @param sqlHelper
	 *            The SQLHelper instance to use.
	 */
	public DB2UnionSqlBuilder(SQLHelper sqlHelper) {
		super(sqlHelper);
	}
}
