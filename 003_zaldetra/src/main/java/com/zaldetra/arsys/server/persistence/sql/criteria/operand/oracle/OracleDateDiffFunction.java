/*
 * Renders an Oracle date difference as FLOOR applied to the inherited date-difference SQL, which
 * drops any fractional part.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand.oracle;

import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.GenericFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;

import java.util.List;

public class OracleDateDiffFunction extends GenericFunctionOperand
{

	public OracleDateDiffFunction(List<Operand> arguments)
	{
		super("FLOOR", arguments);
	}

	@Override
	public String generateSQL(SqlBuilderContext context)
	{
		// The inherited SQL is appended directly after FLOOR, and no parentheses are added here.
		String dateDiffSql = getDateDiffSQL(context);//doing DateDiff under the wrap
		// The capacity is the exact combined length, so the builder does not need to grow.
		int sqlLength = (dbFunctionName.length() + dateDiffSql.length());//finding expected size of final SQL
		StringBuilder builder = new StringBuilder(sqlLength);
		builder.append(dbFunctionName);
		builder.append(dateDiffSql);
		return builder.toString();
	}
}
