/*
 * Turns one schema change into a list of DB2 statements that must run in list order. The fields
 * table, oldTable, column, oldColumn and columnsToDrop are inherited state. Changing a column's
 * type or dropping columns returns the ALTER followed by a REORG call. Adding a column, renaming a
 * column or renaming a table returns at most one statement.
 */
package com.zaldetra.arsys.server.persistence.sql.db.db2;

import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractModifyTableSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * ALTER TABLE statements for IBM DB2. A column's type or length changes with ALTER COLUMN ... SET
 * DATA TYPE; after such a change, and after a column is dropped, DB2 puts the table in reorg
 * pending state, so a REORG TABLE call follows.
 */
public class DB2ModifyTableSqlBuilder extends AbstractModifyTableSqlBuilder {

	public DB2ModifyTableSqlBuilder(SQLHelper sqlHelper, SqlBuilderFactory sqlBuilderFactory) {
		super(sqlHelper, sqlBuilderFactory);
	}

	@Override
	protected List<String> addColumn(SQLHelper sqlHelper) {
		List<String> sqls = new ArrayList<String>();
		// A term-vector column produces no statement, so the list comes back empty.
		if (column.getType() != DataType.TERMVECTOR.toInt()) {
			StringBuilder sql = new StringBuilder();
			sql.append("ALTER TABLE ").append(table.getName()).append(" ADD COLUMN ");
			// A plain column is written as its name and its Column.getTypeName text, while for a
			// computed column getSqlString supplies the whole definition.
			if (!column.isComputed()) {
				sql.append(column.getName()).append(" ").append(Column.getTypeName(column, sqlHelper));
			} else {
				sql.append(column.getSqlString());
			}
			sqls.add(sql.toString());
		}
		return sqls;
	}

	@Override
	protected List<String> modifyColumnLength(SQLHelper sqlHelper) {
		List<String> sqls = new ArrayList<String>();
		StringBuilder sql = new StringBuilder();
		// For example, table T, column C and type text VARCHAR(255) give ALTER TABLE T ALTER
		// COLUMN C SET DATA TYPE VARCHAR(255).
		sql.append("ALTER TABLE ").append(table.getName()).append(" ALTER COLUMN ").append(column.getName())
				.append(" SET DATA TYPE ").append(Column.getTypeName(column, sqlHelper));
		sqls.add(sql.toString());
		// The REORG is added after the ALTER because it must run once the ALTER has left the table
		// needing reorganization.
		sqls.add(reorg(table.getName()));
		return sqls;
	}

	@Override
	protected List<String> modifyColumnName(SQLHelper sqlHelper) {
		List<String> sqls = new ArrayList<String>();
		StringBuilder sql = new StringBuilder();
		// oldColumn carries the current name and column the new one.
		sql.append("ALTER TABLE ").append(table.getName()).append(" RENAME COLUMN ").append(oldColumn.getName())
				.append(" TO ").append(column.getName());
		sqls.add(sql.toString());
		return sqls;
	}

	@Override
	protected List<String> modifyTableName(SQLHelper sqlHelper) {
		List<String> sqls = new ArrayList<String>();
		StringBuilder sql = new StringBuilder();
		// oldTable holds the current name and table the new one; no REORG is added after a rename.
		sql.append("RENAME TABLE ").append(oldTable.getName()).append(" TO ").append(table.getName());
		sqls.add(sql.toString());
		return sqls;
	}

	@Override
	protected List<String> removeColumn(SQLHelper sqlHelper) {
		List<String> sqls = new ArrayList<String>();
		StringBuilder sql = new StringBuilder();
		sql.append("ALTER TABLE ").append(table.getName());
		// When columnsToDrop is set, every column in it goes into one ALTER TABLE as repeated DROP
		// COLUMN clauses, so T with A and B gives ALTER TABLE T DROP COLUMN A DROP COLUMN B.
		// Otherwise only column is dropped.
		if (columnsToDrop != null) {
			for (Column col : columnsToDrop) {
				sql.append(" DROP COLUMN ").append(col.getName());
			}
		} else {
			sql.append(" DROP COLUMN ").append(column.getName());
		}
		sqls.add(sql.toString());
		sqls.add(reorg(table.getName()));
		return sqls;
	}

	/**
	 * Sends REORG through the ADMIN_CMD procedure so it runs as an ordinary CALL statement, with
	 * the table name placed inside the quoted command text.
	 */
	private static String reorg(String tableName) {
		return new StringBuilder("CALL SYSPROC.ADMIN_CMD('REORG TABLE ").append(tableName).append("')").toString();
	}
}
