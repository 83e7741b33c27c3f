/*
 * Builder for DELETE statements that can also prepare statements: it takes the table as an object
 * or a name, a Criteria for the WHERE clause and bound where-clause operands, and batches through
 * addBatch.
 */
package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

public abstract interface DeleteSqlBuilder
	extends SqlBuilder, PreparedStatmentSqlBuilder
{
	public abstract void setTable(Table table);

	public abstract void setTable(String tableName);

	public abstract void setCriteria(Criteria criteria);

	public abstract void addWhereClauseValue(Operand value);

	public abstract void addBatch();

	public abstract String getTableName();
}
