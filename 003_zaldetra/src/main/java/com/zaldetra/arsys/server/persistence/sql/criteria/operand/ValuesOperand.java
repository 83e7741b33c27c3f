/*
 * Renders a list of operands as a SQL VALUES list, with each operand's SQL in its own parentheses:
 * operands rendering 1 and 2 give "(VALUES (1), (2))". An empty list gives "(VALUES )".
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand;

import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;

import java.util.ArrayList;
import java.util.List;

public class ValuesOperand extends AbstractOperand<List<Operand>> {


	public ValuesOperand(List<Operand> value) {
		super(value);
	}

	public String toString() {
		return generateSQL(null);
	}

	public String generateSQL(SqlBuilderContext ctx) {
		List<String> valuesList = new ArrayList<String>();
		// This is a capacity estimate only: 8 for "(VALUES " plus 1 for ")". Each operand adds 4
		// for ", " and "()", so the estimate is 2 over; two one-character operands give 19 against
		// an actual 17.
		int sqlLength = 9; //"(VALUES " and ")"
		boolean firstOperand = true;
		// Operands are rendered once, in list order, before any text is assembled.
		for ( Operand operand : value) {
			String operandSql = operand.generateSQL(ctx);
			valuesList.add(operandSql);
			sqlLength += 4 + operandSql.length(); // ", ()"
		}
		StringBuilder builder = new StringBuilder(sqlLength);

		builder.append("(VALUES ");
		for ( String operandSql : valuesList) {
			if (!firstOperand) {
				builder.append(", ");
			}
			builder.append("("+operandSql+")");
			firstOperand = false;
		}

		builder.append(')');

		return builder.toString();
	}
	
	public void setSourceAlias(String sourceAlias) {}

	public String getSourceAlias() {
		return null;
	}
}
