package com.zaldetra.arsys.server.persistence.sql.criteria.operand.postgresql;

import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.GenericFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.NonStringFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;

import java.util.List;

/**
 * 
 * This class converts a AR System DATEDIFF() function to the corresponding PostgreSQL equivalent. It extends the GenericFunctionOperand
 * and overrides generateSQL(SqlBuilderContext context) to wrap the date difference in FLOOR() and cast it to integer.
 *
 */

public class PostgreSQLDateDiffFunctionOperand extends GenericFunctionOperand implements NonStringFunctionOperand
{
	/**
	 * The floored difference is cast to integer in generateSQL.
	 */
	public PostgreSQLDateDiffFunctionOperand(List<Operand>  arguments) 
	{
		//Floor - It is used to zero out the numbers after the decimal point
		super("FLOOR", arguments);
	}

	@Override
	public String generateSQL(SqlBuilderContext context) 
	{
		String dateDiffSQL=getDateDiffSQL(context);
		//13 for "(" i.e. 1 and " :: integer)" i.e. 12
		int sqlLength = 13 + dbFunctionName.length() + dateDiffSQL.length();
		StringBuilder  builder = new StringBuilder(sqlLength);
		builder.append('(');
		builder.append(dbFunctionName);	
		// Nothing is added between FLOOR and this text, so getDateDiffSQL must supply its own
		// opening parenthesis.
		builder.append(dateDiffSQL);
		// The cast makes the floored value an integer result.
		builder.append(" :: integer)");
		return builder.toString();
	}
	


}
