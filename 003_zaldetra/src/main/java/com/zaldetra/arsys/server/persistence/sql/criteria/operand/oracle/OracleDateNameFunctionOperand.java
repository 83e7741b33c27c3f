/*
 * Renders the name of a month or weekday from an Oracle date using to_char. Argument 0 names the
 * date part and argument 1 is the date, converted with the time zone through OperandUtil.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand.oracle;

import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.DatePart;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.FunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.GenericFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.OperandUtil;

import java.util.List;

public class OracleDateNameFunctionOperand extends GenericFunctionOperand implements FunctionOperand
{

	public OracleDateNameFunctionOperand(List<Operand> arguments)
	{
		super("", arguments);
	}

	@Override
	public String generateSQL(SqlBuilderContext context)
	{
		DatePart toExtract = DatePart.toDatePart((String)arguments.get(0).getValue());
		String date = OperandUtil.convertToOracleDateWithTimeZone(context, arguments.get(1));
		// The fixed text is at most 19 characters: "to_char( " is 9 and ", 'MONTH')" is 10, so 20
		// covers it.
		int sqlLength = 20 + date.length();
		StringBuilder builder = new StringBuilder(sqlLength);
		builder.append("to_char( ");
		builder.append(date);
		switch(toExtract)
		{
			// Oracle's MONTH and DAY formats return the names blank-padded to the longest name's
			// width.
			case Month:
				builder.append(", 'MONTH')");
				break;
			case Weekday:
				builder.append(", 'DAY')");
				break;
			// Other date parts render to_char(date) with no format model, so the session's default
			// date format applies.
			default:
				builder.append(')');
				break;
		}

		return builder.toString();
	}
}
