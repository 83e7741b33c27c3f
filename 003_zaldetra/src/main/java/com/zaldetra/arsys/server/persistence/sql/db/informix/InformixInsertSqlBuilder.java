package com.zaldetra.arsys.server.persistence.sql.db.informix;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractInsertSqlBuilder;

/**
 * Insert SQL comes entirely from the parent. The factory makes a new instance on every request.
 */
public class InformixInsertSqlBuilder extends AbstractInsertSqlBuilder {

	/**
	 * Constructor for use by SqlBuilderFactory instances.
	 * 
	 * @param sqlHelper
	 *            The SQLHelper instance to use.
	 */
	public InformixInsertSqlBuilder(SQLHelper sqlHelper) {
		super(sqlHelper);
	}
}
