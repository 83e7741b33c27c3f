/*
 * Builds an Oracle LISTAGG aggregate. Argument 0 is the field, argument 1 is the delimiter text,
 * and any further arguments are ORDER BY expressions. For example, [col, ",", a, b] gives
 * "(LISTAGG(col , ',') WITHIN GROUP (ORDER BY  a , b))".
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand.oracle;

import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.GenericFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;

import java.util.ArrayList;
import java.util.List;

/**
 * Oracle implementation of Operand for LISTAGG function
 */
public class OracleListAggFunctionOperand extends GenericFunctionOperand
{
	public OracleListAggFunctionOperand(List<Operand> arguments)
	{
		super("LISTAGG", arguments);
	}

	@Override
	public String generateSQL(SqlBuilderContext context)
	{
		String field = arguments.get(0).generateSQL(context);
		String delimiter = (String) arguments.get(1).getValue();
		List<Operand> orderByoperands = new ArrayList<Operand>();
		// The capacity is an estimate: 40 characters of fixed text plus the field and delimiter,
		// and 3 more for each " , " separator added in the loop below.
		int sqlLength = 40 + field.length() + delimiter.length();

		// order by field list
		if(arguments.size() > 2)
		{
			orderByoperands.addAll(arguments.subList(2, arguments.size()));
		}

		List<String> orderByList = new ArrayList<String>();
		for(Operand orderBy : orderByoperands)
		{
			String orderBySql = orderBy.generateSQL(context);
			orderByList.add(orderBySql);
			sqlLength += 3 + orderBySql.length();
		}

		StringBuilder builder = new StringBuilder(sqlLength);
		builder.append('(');

		builder.append("LISTAGG(");
		builder.append(field).append(" , '").append(escapeLiteral(delimiter)).append("')");
		builder.append(" WITHIN GROUP (ORDER BY  ");

		// Oracle's WITHIN GROUP clause requires an ORDER BY, so when no order fields are given a
		// constant is used instead.
		if(!orderByList.isEmpty())
		{
			boolean isFirst = true;
			for(String orderBy : orderByList)
			{
				if(isFirst)
				{
					isFirst = false;
				}
				else
				{
					builder.append(" , ");
				}
				builder.append(orderBy);
			}
		}
		else
		{
			// no order by fields given: order by a constant
			builder.append('1');
		}

		builder.append("))");

		return builder.toString();
	}

	/**
	 * Doubling each single quote keeps the delimiter inside its quoted literal.
	 */
	private static String escapeLiteral(String value)
	{
		return value.replace("'", "''");
	}
}
