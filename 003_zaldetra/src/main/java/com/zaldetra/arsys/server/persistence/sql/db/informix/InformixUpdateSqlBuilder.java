package com.zaldetra.arsys.server.persistence.sql.db.informix;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractUpdateSqlBuilder;

/**
 * Update SQL comes entirely from the parent. The factory creates one per call.
 */
public class InformixUpdateSqlBuilder extends AbstractUpdateSqlBuilder {
	/**
	 * Constructor for use by SqlBuilderFactory instances.
	 * @param sqlHelper The SQLHelper instance to use.
	 */
	public InformixUpdateSqlBuilder(SQLHelper sqlHelper) {
		super(sqlHelper);
	}
	
}
