/*
 * Builds a single INSERT for many rows. The column list is columnList without its computed
 * columns, and each map in valuesList becomes one parenthesized group of values taken in that same
 * column order.
 */
package com.zaldetra.arsys.server.persistence.sql.db.db2;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractInsertSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.NullOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;

import java.util.Map;

/**
 * INSERT statements for IBM DB2. Computed columns are never inserted; several rows go in one
 * multi-row INSERT ... VALUES (...), (...) statement.
 */
public class DB2InsertSqlBuilder extends AbstractInsertSqlBuilder {

	public DB2InsertSqlBuilder(SQLHelper sqlHelper) {
		super(sqlHelper);
		// Sets the inherited skipComputedColumn flag for this builder.
		this.skipComputedColumn = true;
	}

	public String generateBulkingSQL(SQLHelper sqlHelper) {
		// A null argument falls back to the helper given at construction.
		if (sqlHelper == null) {
			sqlHelper = this.sqlHelper;
		}
		SqlBuilderContext context = new SqlBuilderContext(sqlHelper, false);
		validateBuilder();

		StringBuilder sql = new StringBuilder();
		sql.append("INSERT INTO ");
		sql.append(table.getName()).append(" (");
		boolean firstColumn = true;
		for (Column column : columnList) {
			if (column.isComputed()) {
				continue;
			}
			if (!firstColumn) {
				sql.append(",");
			}
			sql.append(column.getFullName());
			firstColumn = false;
		}
		sql.append(")");
		sql.append(" VALUES");
		boolean firstList = true;
		for (Map<String, Operand> values : valuesList) {
			if (!firstList) {
				sql.append(",");
			}
			sql.append("(");
			boolean firstValue = true;
			// This loop skips the same computed columns in the same order as the header loop, so
			// each group of values lines up with the column list.
			for (Column column : columnList) {
				if (column.isComputed()) {
					continue;
				}
				if (!firstValue) {
					sql.append(",");
				}
				// Values are looked up by getFullName, the same text written into the column list.
				// A row with no entry for a column gets a NULL operand, so every group keeps the
				// full column count.
				Operand operand = values.get(column.getFullName());
				if (operand == null) {
					operand = new NullOperand();
				}
				sql.append(operand.generateSQL(context));
				firstValue = false;
			}
			sql.append(")");
			firstList = false;
		}
		// With an empty valuesList the statement ends right after VALUES.
		return sql.toString();
	}
}
