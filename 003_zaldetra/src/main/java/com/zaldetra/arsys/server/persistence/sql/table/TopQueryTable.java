/*
 * Table that stands for one nested select, written as the select builder's SQL in parentheses
 * followed by the alias.
 */
package com.zaldetra.arsys.server.persistence.sql.table;

import com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;

public class TopQueryTable extends Table {

	private SelectSqlBuilder topQuerySelectBuilder = null;

	public TopQueryTable() {
		super();
	}

	public TopQueryTable(String name) {
		super(name);
	}

	public TopQueryTable(String name, String aliasName) {
		super(name, aliasName);
	}

	public SelectSqlBuilder getTopQuerySelectBuilder() {
		return topQuerySelectBuilder;
	}

	public void setTopQuerySelectBuilder(SelectSqlBuilder topQuerySelectBuilder) {
		this.topQuerySelectBuilder = topQuerySelectBuilder;
	}

	@Override
	public String generateSQL(SqlBuilderContext context) {
		StringBuilder sb = new StringBuilder();
		sb.append(" ( ");

		// The select builder must be set first; unlike the base Table, no join criteria is popped
		// from the context, so no ON clause follows.
		sb.append(topQuerySelectBuilder.generateSQL(context));
		sb.append(" ) " + getAliasName());
		return sb.toString();
	}

}
