/*
 * Returns the time-of-day portion of a timestamp for Oracle. The first argument's own SQL is
 * handed, together with the operand itself, to OperandUtil.getTimePartOnlyForOracle, which
 * produces the final expression. Any arguments after the first are ignored.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand.oracle;

import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.GenericFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.OperandUtil;

import java.util.List;

/**
 * Implementation of TimeFunction in Oracle.
 */
public class OracleTimeFunctionOperand extends GenericFunctionOperand
{
	public OracleTimeFunctionOperand(List<Operand> arguments)
	{
		// No function name is needed here, because generateSQL never emits dbFunctionName itself.
		super(null, arguments);
	}

	/**
	 * Возвращает часть времени от LTimestamp
	 * @param context
	 * @return SQL for the time part
	 */

	@Override
	public String generateSQL(SqlBuilderContext context)
	{
		Operand operand = arguments.get(0);
		// The argument is rendered first, and the helper then wraps that SQL text.
		String date = operand.generateSQL(context);
		String currentDateStr = OperandUtil.getTimePartOnlyForOracle(date,
				context, operand);
		return currentDateStr;
	}
}
