/*
 * MySQL union builder with no overrides; the base class builds the statement from the helper
 * passed through here.
 */
package com.zaldetra.arsys.server.persistence.sql.db.mysql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractUnionSqlBuilder;

public class MySqlUnionSqlBuilder extends AbstractUnionSqlBuilder {

	public MySqlUnionSqlBuilder(SQLHelper sqlHelper) {
		super(sqlHelper);
	}
}
