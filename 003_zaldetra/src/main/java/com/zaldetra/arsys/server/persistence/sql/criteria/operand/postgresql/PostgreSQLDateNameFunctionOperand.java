package com.zaldetra.arsys.server.persistence.sql.criteria.operand.postgresql;

import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.DatePart;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.GenericFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.OperandUtil;

import java.util.List;

/**
 * 
 * This class converts a AR System DATENAME() function to an corresponding PostgreSQL equivalent. It extends the GenericFunctionOperand,
 * which generates the PostgreSQL query for ARS functions having similar expressions in both ARS and PostgreSQL.
 *
 */

public class PostgreSQLDateNameFunctionOperand extends GenericFunctionOperand
{
	public PostgreSQLDateNameFunctionOperand(List<Operand>  arguments) 
	{
		super("to_char", arguments);
	}
	
	/**
	 * This method generates the PostgreSQL equivalent of DATENAME().
	 * Since PostgreSQL doesn't have a corresponding function for it, we emulate it using 
	 * the TO_CHAR() function as shown in the following examples:
	 * 
	 * TO_CHAR(CURRENT_TIMESTAMP, 'Day') -- for day
	 * TO_CHAR(CURRENT_TIMESTAMP, 'Month') -- for month
	 * TO_CHAR(CURRENT_TIMESTAMP, 'YYYY') -- for year
	 * 
	 */	
	@Override
	public String generateSQL(SqlBuilderContext context) 
	{
		// Argument 0 names the date part and argument 1 holds the date.
		DatePart datePart = DatePart.toDatePart((String) arguments.get(0).getValue());
		String sql = "";
		if (datePart != null) //an invalid date part yields an empty string
		{     
			String datePartSql="";
			switch(datePart) {  
				case Day:
				// Weekday shares Day's branch, so both emit the to_char pattern 'Day', the weekday
				// name.
				case Weekday:
					datePartSql=getSQLDateName(DatePart.Day.toString(),context);
					break;
				case Month:
					// The enum name 'Month' doubles as the to_char pattern for the full month
					// name.
					datePartSql=getSQLDateName(datePart.toString(),context);
					break;
				case Year:
					// 'YYYY' yields the four-digit year, since to_char has no name for a year.
					datePartSql=getSQLDateName("YYYY",context);
					break;
				// Any other date part leaves datePartSql empty, so only the function name is
				// emitted.
				default:
					break;
			}
			
			int sqlLength = dbFunctionName.length() + datePartSql.length();
			StringBuilder  builder = new StringBuilder(sqlLength);
			builder.append(dbFunctionName);
			builder.append(datePartSql);
			sql=builder.toString();
		} 
		return sql;
	}
	
	/**
	 * Returns the argument list appended directly after to_char, e.g. "( ( <date>) , 'YYYY' )".
	 */
	private String getSQLDateName(String extract, SqlBuilderContext context)
	{	
		String date=OperandUtil.convertToPostgreSqlDateWithTimeZone(context, arguments.get(1));
		int sqlLength = 13 + date.length() + extract.length();
		StringBuilder  builder = new StringBuilder(sqlLength);
		
		builder.append("( ( ");
		builder.append(date);
		builder.append(") , '");
		builder.append(extract);
		builder.append("' )");			
				
		return builder.toString();
	}
}
