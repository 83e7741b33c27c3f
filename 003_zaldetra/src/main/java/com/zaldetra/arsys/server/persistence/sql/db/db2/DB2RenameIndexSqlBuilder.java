package com.zaldetra.arsys.server.persistence.sql.db.db2;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractRenameIndexSqlBuilder;

/**
 * Index renames for IBM DB2: RENAME INDEX old TO new (index names are schema-wide, so no table
 * name is given). Empty when either index is missing.
 */
public class DB2RenameIndexSqlBuilder extends AbstractRenameIndexSqlBuilder {

	public DB2RenameIndexSqlBuilder(SQLHelper sqlHelper) {
		super(sqlHelper);
	}

	@Override
	public String generateSQL(SQLHelper sqlHelper) {
		StringBuilder sql = new StringBuilder();
		if (this.oldIndex != null && this.newIndex != null) {
			sql.append("RENAME INDEX ").append(oldIndex.getName()).append(" TO ").append(newIndex.getName());
		}
		return sql.toString();
	}
}
