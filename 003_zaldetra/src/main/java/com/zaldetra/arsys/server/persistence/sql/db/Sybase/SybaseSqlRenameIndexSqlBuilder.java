/*
 * Builds the Sybase statement that renames an index through sp_rename.
 */
package com.zaldetra.arsys.server.persistence.sql.db.Sybase;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractRenameIndexSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

/**
 * The {@link SqlBuilder} that constructs a DDL statement to rename an index on Sybase database
 */
public class SybaseSqlRenameIndexSqlBuilder extends AbstractRenameIndexSqlBuilder {

	public SybaseSqlRenameIndexSqlBuilder(SQLHelper sqlHelper) {
		super(sqlHelper);
	}

	@Override
	public String generateSQL(SQLHelper sqlHelper) {
		StringBuilder sql = new StringBuilder();

		// Both indexes and the new index's table must be set; otherwise an empty string is
		// returned.
		if (oldIndex != null && newIndex != null) {
			Table table = newIndex.getTable();

			if (table != null) {
				// The table comes from newIndex; example: table T, old IX1 and new IX2 give EXEC
				// sp_rename 'T.IX1', 'IX2', 'INDEX'.
				sql.append("EXEC sp_rename ").append("'").append(table.getName()).append(".").append(oldIndex.getName()).append("', '").append(newIndex.getName()).append("', 'INDEX'");
			}
		}

		return sql.toString();
	}

}
