/*
 * Generates SQL Server ALTER statements for one schema change per call, reading the table, column,
 * oldTable, oldColumn and columnsToDrop fields inherited from the base builder, so those must be
 * set before a hook runs. Renames go through the sp_rename procedure instead of ALTER.
 */
package com.zaldetra.arsys.server.persistence.sql.db.mssql;

import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractModifyTableSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderFactory;

import java.util.ArrayList;
import java.util.List;

public class MsSqlModifyTableSqlBuilder extends AbstractModifyTableSqlBuilder {

	public MsSqlModifyTableSqlBuilder(SQLHelper sqlHelper,
			SqlBuilderFactory sqlBuilderFactory) {
		super(sqlHelper, sqlBuilderFactory);
	}

	@Override
	protected List<String> addColumn(SQLHelper sqlHelper) {
		List<String> sqls = new ArrayList<String>();

		StringBuilder sql = new StringBuilder();
		// Term-vector columns get no physical column, so the list comes back empty.
		if (column.getType() != DataType.TERMVECTOR.toInt()) {
			if (!column.isComputed()) {
				sql.append("ALTER TABLE ").append(table.getName()).append(" ADD ").append(column.getName()).append(" ").append(Column.getTypeName(column, sqlHelper));
			} else {
				sql.append("ALTER TABLE ").append(table.getName()).append(" ADD ").append(column.getSqlString());
			}
			sqls.add(sql.toString());
		}
		return sqls;
	}

	@Override
	protected List<String> modifyColumnLength(SQLHelper sqlHelper) {
		List<String> sqls = new ArrayList<String>();
		StringBuilder sql = new StringBuilder();
		// ALTER COLUMN restates the full definition, so the null constraint is re-appended;
		// without it the server would apply its default nullability.
		sql.append("ALTER TABLE ").append(table.getName()).append(" ALTER COLUMN ")
			.append(column.getName()).append(" ").append(Column.getTypeName(column, sqlHelper))
			.append(addColumnNullConstraint(column));

		sqls.add(sql.toString());
		return sqls;
	}

	@Override
	protected List<String> modifyColumnName(SQLHelper sqlHelper) {
		List<String> sqls = new ArrayList<String>();
		StringBuilder sql = new StringBuilder();
		// The old name is bracketed inside 'table.[column]' while the new name stays bare, since
		// sp_rename takes the new name literally.
		sql.append("EXEC sp_rename '").append(table.getName()).append(".[")
			.append(oldColumn.getName()).append("]', '").append(column.getName())
			.append("', 'COLUMN'");

		sqls.add(sql.toString());
		return sqls;
	}

	@Override
	protected List<String> modifyTableName(SQLHelper sqlHelper) {
		List<String> sqls = new ArrayList<String>();
		StringBuilder sql = new StringBuilder();
		sql.append("EXEC sp_rename '").append(oldTable.getName()).append("', '")
			.append(table.getName()).append("', 'OBJECT'");

		sqls.add(sql.toString());
		return sqls;
	}

	@Override
	protected List<String> removeColumn(SQLHelper sqlHelper) {
		List<String> sqls = new ArrayList<String>();
		StringBuilder sql = new StringBuilder();
		sql.append("ALTER TABLE ").append(table.getName()).append(" DROP COLUMN ");
		// A batch in columnsToDrop goes into one statement, e.g. a and b give "ALTER TABLE T DROP
		// COLUMN a, b"; otherwise only column is dropped.
		if (columnsToDrop != null) {
			int count = 0;
			for (Column col : columnsToDrop) {
				if (count > 0) {
					sql.append(", ");
				}
				sql.append(col.getName());
				count++;
			}
		} else {
			sql.append(column.getName());
		}

		sqls.add(sql.toString());
		return sqls;
	}

}
