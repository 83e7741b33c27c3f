/*
 * Extracts the time-of-day part of a single SQL Server date argument. It renders the argument,
 * then passes that SQL to OperandUtil.getTimePartOnly, which builds the final expression.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand.mssql;

import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.GenericFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.OperandUtil;

import java.util.List;

public class MsSqlTimeFunctionOperand extends GenericFunctionOperand
{
	public MsSqlTimeFunctionOperand(List<Operand> arguments)
	{
		// No function name is given because generateSQL is overridden and builds its own text.
		super(null, arguments);
	}

	@Override
	public String generateSQL(SqlBuilderContext context)
	{

		// Only the first argument is used; an empty list throws IndexOutOfBoundsException here.
		Operand operand = arguments.get(0);

		String date = operand.generateSQL(context);

		String currentDateStr = OperandUtil.getTimePartOnly(date, context, operand);

		return currentDateStr;

	}

}
