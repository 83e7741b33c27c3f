/*
 * Temporary table whose SQL comes from generateSQLForTempTable on its select builder, passing its
 * name, instead of DynamicTable's inline subquery form.
 */
package com.zaldetra.arsys.server.persistence.sql.table.dynamic;

import com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;

/**
 * TempTable is the dynamic table that is used to store intermediate result
 *
 */
public class TempTable extends DynamicTable {

	public TempTable(String tableAliasName, SelectSqlBuilder selectSqlBuilder) {
		super(tableAliasName, selectSqlBuilder);
	}

	@Override
	public String generateSQL(SqlBuilderContext context) {
		StringBuilder builder = new StringBuilder();
		builder.append(((SelectSqlBuilder)sqlBuilder).generateSQLForTempTable(context, getName()));
		return builder.toString();
	}
}
