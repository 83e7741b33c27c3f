package com.zaldetra.arsys.server.persistence.sql.db.informix;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractDeleteSqlBuilder;

/**
 * Relies wholly on the inherited delete logic. The factory makes a new instance on every call.
 */
public class InformixDeleteSqlBuilder extends AbstractDeleteSqlBuilder {

	/**
	 * Constructor for use by SqlBuilderFactory instances.
	 * @param sqlHelper The SQLHelper instance to use.
	 */
	public InformixDeleteSqlBuilder(SQLHelper sqlHelper) {
		super(sqlHelper);
	}
}
