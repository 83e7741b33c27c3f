/*
 * Renders Oracle TRUNC over a single date argument, which in Oracle removes the time of day. It
 * chooses between the date-only and the date-time conversions from OperandUtil based on the
 * argument's source type.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand.oracle;

import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.GenericFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.OperandUtil;

import java.util.List;

public class OracleDateFunction extends GenericFunctionOperand
{

	public OracleDateFunction(List<Operand> arguments)
	{
		super("TRUNC", arguments);
	}

	@Override
	public String generateSQL(SqlBuilderContext context)
	{
		// Arguments whose source type is DATE use the date-only conversion; all others use the
		// full date-time conversion with the time zone.
		String date = (arguments.get(0).getSourceDataType() == DataType.DATE ? OperandUtil.convertToOracleDateOnlyWithTimeZone(context, arguments.get(0)) : OperandUtil.convertToOracleDateWithTimeZone(context, arguments.get(0)));
		int sqlLength=2+date.length();//finding expected size of final SQL
		StringBuilder builder = new StringBuilder(sqlLength);
		builder.append(this.dbFunctionName);
		builder.append('(');
		builder.append(date);
		builder.append(')');
		return builder.toString();
	}
}
