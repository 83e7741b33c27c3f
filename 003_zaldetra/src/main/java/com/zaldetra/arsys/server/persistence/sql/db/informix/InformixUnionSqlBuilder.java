package com.zaldetra.arsys.server.persistence.sql.db.informix;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractUnionSqlBuilder;

/**
 * Union SQL comes entirely from the parent. The factory creates one per call.
 */
public class InformixUnionSqlBuilder extends AbstractUnionSqlBuilder {
	
	/**
	 * Constructor for use by SqlBuilderFactory instances.
	 * @param sqlHelper The SQLHelper instance to use.
	 */
	public InformixUnionSqlBuilder(SQLHelper sqlHelper) {
		super(sqlHelper);
	}
}
