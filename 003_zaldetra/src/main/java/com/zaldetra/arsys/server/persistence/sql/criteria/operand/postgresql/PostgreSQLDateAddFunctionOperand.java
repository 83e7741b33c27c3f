package com.zaldetra.arsys.server.persistence.sql.criteria.operand.postgresql;

import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.DatePart;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.GenericFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.NonStringFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.OperandUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 
 * This class converts a AR System DATEADD() function to an corresponding PostgreSQL equivalent. It extends the GenericFunctionOperand,
 * which generates the PostgreSQL query for ARS functions having similar expressions in both ARS and PostgreSQL.
 *
 */

public class PostgreSQLDateAddFunctionOperand extends GenericFunctionOperand implements NonStringFunctionOperand 
{
	public PostgreSQLDateAddFunctionOperand(List<Operand> arguments) 
	{
		// "EXTRACT" becomes dbFunctionName, which generateSQL emits as the outer function.
		super("EXTRACT", arguments);
	}
	
	/**
	 * This method generates the PostgreSQL equivalent of DATEADD().
	 * Since PostgreSQL doesn't have a corresponding function for it, we emulate it using 
	 * the EXTRACT() function using the following format: EXTRACT(parameter from value)
	 * 
	 */	
	@Override
	public String generateSQL(SqlBuilderContext context) 
	{
		// Argument 0 names the field extracted from the shifted date, 1 the unit added, 2 the
		// amount and 3 the date.
		String extract = (String) arguments.get(0).getValue();
		DatePart datePart = DatePart.toDatePart((String) arguments.get(1).getValue());
		// Only these four units produce an interval expression; any other unit leaves the inner
		// expression empty.
		List<String> dateParts = Arrays.asList("Day", "Week", "Month", "Year");
		String datePartSql = dateParts.contains(datePart.toString()) ? (String) getSQLDateAdd(datePart, context) : "";
		// Only a capacity hint; the builder grows if the estimate is short.
		int sqlLength = 25 + dbFunctionName.length() + extract.length() + datePartSql.length();
		StringBuilder builder = new StringBuilder(sqlLength);

		builder.append("(");  
		builder.append(dbFunctionName);  
		builder.append("( ");  
		builder.append(extract);  
		builder.append(" from ( ");  
		builder.append(datePartSql);  
		builder.append(" ) )");
		builder.append(" :: integer)");
		return builder.toString();
	}
	
	/**
	 * Builds "<date> + interval '1 Day'*<amount>", so an amount of 3 adds three days; multiplying
	 * a one-unit interval lets the amount be any SQL expression.
	 */
	private Object getSQLDateAdd(DatePart datePart, SqlBuilderContext context) 
	{	
		String date = OperandUtil.convertToPostgreSqlDateWithTimeZone(context, arguments.get(3));
		String arg2Sql = arguments.get(2).generateSQL(context);
		
		int sqlLength = 17 + date.length() + datePart.toString().length() + arg2Sql.length();
		StringBuilder builder = new StringBuilder(sqlLength);
		
		builder.append(date);
		builder.append(" + interval '1 ");
		// The unit's name lands inside the interval literal, so it must be one PostgreSQL
		// understands.
		builder.append(datePart);
		builder.append("'*");
		builder.append(arg2Sql);
		return builder.toString();
	}
	
}
