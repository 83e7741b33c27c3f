/*
 * Builds PostgreSQL SQL for a date-number function: the first argument's raw value names the part
 * to extract and the second is the date, converted with time zone by OperandUtil. A week request
 * without the ISO flag is rendered with to_char(date,'WW'). Every other part, including an ISO
 * week, goes through EXTRACT(part from (date)), and both forms are cast to integer.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand.postgresql;

import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.GenericFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.NonStringFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.OperandUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PostgreSQLDateNumFunctionOperand extends GenericFunctionOperand implements NonStringFunctionOperand 
{
	public PostgreSQLDateNumFunctionOperand(List<Operand> arguments) 
	{
		super("EXTRACT", arguments);
	}

	@Override
	public String generateSQL(SqlBuilderContext context) 
	{
		String extract = (String) arguments.get(0).getValue();
		boolean isWeekFunction = false;
		boolean isISOWeekFunction = false;
		
		// week, wk and ww match in any case. An optional third argument equal to IW (any case)
		// sends the request to EXTRACT, which receives the extract text itself, not IW.
		if (extract.equalsIgnoreCase("week") || extract.equalsIgnoreCase("wk")
				|| extract.equalsIgnoreCase("ww")) {
			isWeekFunction = true;
			String isoFormat = arguments.size() > 2 && arguments.get(2) != null ? (String) arguments.get(2).getValue() : "";
			if (!StringUtils.isBlank(isoFormat) && "IW".equalsIgnoreCase(isoFormat)) {
				isISOWeekFunction = true;
			}
		}

		String date = OperandUtil.convertToPostgreSqlDateWithTimeZone(context, arguments.get(1));
		int sqlLength = 27 + dbFunctionName.length() + extract.length() + date.length();
		
		StringBuilder builder = new StringBuilder(sqlLength);

		// 'WW' counts weeks from January 1, unlike the ISO week that EXTRACT(week ...) returns.
		if (isWeekFunction && !isISOWeekFunction) {
			builder.append("(");
			builder.append("to_char(");
			builder.append(date);
			builder.append(",");
			builder.append("'WW'");
			builder.append(")");
			builder.append(" :: integer)");
		} else {
			builder.append('(');
			builder.append(dbFunctionName);  
			builder.append("( "); 
			builder.append(extract);  
			builder.append(" from ( ");
			builder.append(date);  
			builder.append(" ) )");
			builder.append(" :: integer)");
		}
		
		return builder.toString();
	}
}
