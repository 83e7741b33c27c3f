/*
 * Renders a recursive query as an Oracle hierarchical subquery. It wraps the builder's select in
 * parentheses, adding START WITH on the start criteria and CONNECT BY on the recursion criteria
 * with a LEVEL cap. The result is named after the table.
 */
package com.zaldetra.arsys.server.persistence.sql.table.dynamic;

import com.zaldetra.arsys.server.persistence.sql.RecursiveSelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.NumericalOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;

public class OracleRecursionTable extends RecursionTable {

	public OracleRecursionTable(String pseudoTableName,
			RecursiveSelectSqlBuilder selectSqlBuilder, Criteria startQualifier,
			Criteria recursionQualifier, int recursionLevel) {

		super(pseudoTableName, selectSqlBuilder, startQualifier, recursionQualifier,
				recursionLevel);
	}

	@Override
	public String generateSQL(SqlBuilderContext context) {
		StringBuilder builder = new StringBuilder();

		builder.append("(");
		builder.append(sqlBuilder.generateSQL(context.getSqlHelper()));
		if (getStartCriteria() != null) {
			builder.append(" START WITH (");
			builder.append(getStartCriteria().generateSQL(context));
			builder.append(")");
		}

		if (getRecursionCriteria() != null) {
			builder.append(" CONNECT BY (");
			builder.append(getRecursionCriteria().generateSQL(context));

			// Example: recursionLevel 3 adds AND LEVEL <= 3, giving depths 1 to 3; the cap appears
			// only with recursion criteria.
			Operand level = new NumericalOperand(getRecursionLevel());
			builder.append(" AND LEVEL <= " + level.generateSQL(context));
			builder.append(")");
		}

		builder.append(") " + getName());
		// Any pending join condition is popped from the context and appended as ON.
		Criteria criteria = context.popCriteria();
		if (criteria != null) {
			builder.append(" ON ");
			builder.append(criteria.generateSQL(context));
		}

		return builder.toString();
	}
}
