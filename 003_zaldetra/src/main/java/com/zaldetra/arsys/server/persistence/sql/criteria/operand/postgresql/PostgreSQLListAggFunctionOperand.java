/*
 * Renders a list-aggregation call as PostgreSQL string_agg. Argument 0 is the field and is
 * rendered as SQL. Argument 1's raw value is the delimiter and is embedded as a quoted literal.
 * Each later argument is rendered, in order, as an ORDER BY key.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand.postgresql;

import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.GenericFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;

import java.util.ArrayList;
import java.util.List;

public class PostgreSQLListAggFunctionOperand extends GenericFunctionOperand {

	public PostgreSQLListAggFunctionOperand(List<Operand> arguments) {
		super("LISTAGG", arguments);
	}

	@Override
	public String generateSQL(SqlBuilderContext context) {
		String field = arguments.get(0).generateSQL(context);
		String delimter = (String) arguments.get(1).getValue();
		if (delimter != null) {
			// Doubles single quotes so the delimiter stays inside its literal; for example a'b
			// becomes a''b.
			delimter = delimter.replace("'", "''");
		}
		List<Operand> orderByoperands = null;
		List<String> orderBySqlList = new ArrayList<String>();
		if (arguments.size() > 2) {
			orderByoperands = new ArrayList<Operand>();
			orderByoperands.addAll(arguments.subList(2, arguments.size()));
		}
		int orderByLength = 0;
		if (orderByoperands != null && !orderByoperands.isEmpty()) {
			for (Operand orderBy : orderByoperands) {
				String orderBySql = orderBy.generateSQL(context);
				orderBySqlList.add(orderBySql);
				// The three extra characters per key cover the " , " separator written between
				// keys.
				orderByLength += orderBySql.length() + 3;
			}
		}
		int sqlLength = 30 + field.length() + delimter.length() + orderByLength;
		StringBuilder builder = new StringBuilder(sqlLength);
		builder.append("(string_agg(");
		builder.append(field).append(" , '").append(delimter).append("'");
		builder.append(" order by ");
		// With no keys the clause orders by the constant 1, which keeps the syntax valid and
		// leaves row order to the database; for example field f with delimiter "," gives
		// (string_agg(f , ',' order by 1)).
		if (!orderBySqlList.isEmpty()) {
			boolean commaNeeded = false;
			for (String orderBy : orderBySqlList) {
				if (commaNeeded) {
					builder.append(" , ");
				}
				builder.append(orderBy);
				commaNeeded = true;
			}
		} else {
			builder.append("1");
		}
		builder.append("))");
		return builder.toString();
	}
}
