/*
 * Casts a date argument to a type named by the caller. The second argument is converted with time
 * zone by OperandUtil, and the first argument's raw value is appended verbatim after ::, e.g. (
 * converted-date ) :: date. The function name passed to the superclass is null, and generateSQL
 * does not use it.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand.postgresql;

import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.GenericFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.NonStringFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.OperandUtil;

import java.util.List;

public class PostgreSQLDateTimeFunctionOperand extends GenericFunctionOperand implements NonStringFunctionOperand 
{
	public PostgreSQLDateTimeFunctionOperand(List<Operand> arguments) 
	{
		super(null, arguments);
	}
	
	@Override
	public String generateSQL(SqlBuilderContext context) 
	{
		String date =OperandUtil.convertToPostgreSqlDateWithTimeZone(context, arguments.get(1));
		String arg =(String)arguments.get(0).getValue();
		// 8 counts "( " and " ) :: ".
		int sqlLength = 8 + date.length() + arg.length();		
		StringBuilder  builder = new StringBuilder(sqlLength);
		
		builder.append("( ");
		builder.append(date);
		builder.append(" ) :: ");
		builder.append(arg);		
		
		return builder.toString();
	}

}
