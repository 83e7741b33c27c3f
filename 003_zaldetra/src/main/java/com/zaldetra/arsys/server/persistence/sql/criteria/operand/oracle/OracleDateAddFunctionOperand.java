/*
 * Renders an Oracle date-add expression whose result is seconds since 1970-01-01 rather than a
 * date. Argument 0 names the date part, argument 1 is the amount, and argument 2 is the date,
 * which is converted with the time zone through OperandUtil. Days and weeks are added directly,
 * months, years and quarters go through ADD_MONTHS, and hours, minutes and seconds are added as
 * fractions of a day. The epoch date is then subtracted and the day difference scaled to seconds.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand.oracle;

import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.DatePart;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.GenericFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.NumericalOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.OperandUtil;

import java.util.List;

public class OracleDateAddFunctionOperand extends GenericFunctionOperand
{
	public OracleDateAddFunctionOperand(List<Operand> arguments)
	{
		// The name is empty because generateSQL writes the whole expression itself.
		super("", arguments);
	}

	@Override
	public String generateSQL(SqlBuilderContext context)
	{
		// get specifier
		DatePart toAddPart = DatePart.toDatePart((String)arguments.get(0).getValue());
		String toAdd = null;
		if(arguments.get(1) instanceof NumericalOperand)
		{
			// A NumericalOperand amount must hold an Integer; any other numeric value throws
			// ClassCastException. Other operands are rendered as SQL.
			toAdd = ((Integer)arguments.get(1).getValue()).toString();
		}
		else
		{
			toAdd = arguments.get(1).generateSQL(context);
		}
		// get date time value
		String date = OperandUtil.convertToOracleDateWithTimeZone(context, arguments.get(2));
		// This is only an initial capacity; StringBuilder grows if the text is longer.
		int sqlLength = (95 + date.length() + toAdd.length());//finding expected size of final SQL
		StringBuilder builder = new StringBuilder( sqlLength );
		// start expression
		builder.append( "((" );
		// do addition
		switch( toAddPart )
		{
			case Day:
			case Week:
				builder.append( '(' );
				builder.append( date );
				builder.append( " + " );
				if(toAddPart == DatePart.Week)
				{
					// An amount of 2 becomes "(2) * 7" days, and the parentheses keep an
					// expression amount intact.
					toAdd = new StringBuilder("(").append(toAdd).append(")").append(" * 7").toString();
				}

				builder.append(toAdd);
				builder.append( ')' );
				break;
			case Month:
			case Year:
				builder.append( "ADD_MONTHS(" );
				builder.append( date );
				builder.append( ", " );
				if(toAddPart == DatePart.Year)
				{
					// Years become months, so an amount of 2 becomes "(2) * 12" for ADD_MONTHS.
					toAdd = new StringBuilder(String.valueOf('(')).append(toAdd).append(')').append(" * 12").toString();
				}
				builder.append(toAdd);
				builder.append( ')' );
				break;
			// Quarters are passed to ADD_MONTHS as three months each.
			case Quarter:
				builder.append( "ADD_MONTHS(" );
				builder.append( date );
				builder.append( ", (" );
				builder.append( toAdd );
				builder.append( ") * 3)" );
				break;
			// Hours, minutes and seconds are added as fractions of a day.
			case Hour:
			case Minute:
			case Second:
				builder.append( '(' );
				builder.append( date );
				builder.append( " + (" );
				builder.append( toAdd );
				// For example, 90 minutes renders as (90) / 1440, which is 0.0625 of a day.
				builder.append( toAddPart == DatePart.Hour ? ") / 24" : toAddPart == DatePart.Minute ? ") / 1440" : ") / 86400" );
				builder.append( ')' );
				break;
			default:
				break;
		}
		// convert back to long
		builder.append( "- TO_DATE('01/01/1970 00:00:00', 'MM-DD-YYYY HH24:MI:SS')) * 24 * 60 * 60)" );
		return builder.toString();
	}
}
