/*
 * Builds Oracle SQL that pulls one numeric part (second, minute, hour, day, weekday, week, month,
 * quarter or year) out of a date argument. The first argument names the part, the second supplies
 * the date, and an optional third gives a format mask for weeks. Year, month and day go through
 * the EXTRACT function; the other parts are formatted with to_char and converted with to_number.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand.oracle;

import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.DatePart;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.FunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.GenericFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.OperandUtil;

import java.util.List;

/**
 * Oracle implementation of Operand that extracts a numeric part of a date
 */
public class OracleDateNumFunctionOperand extends GenericFunctionOperand implements FunctionOperand
{
	public OracleDateNumFunctionOperand(List<Operand> arguments)
	{
		// The name "EXTRACT" is passed up here, and the Year, Month and Day branch below appends
		// it through dbFunctionName.
		super("EXTRACT", arguments);
	}

    @Override
	public String generateSQL(SqlBuilderContext context)
	{
    	// the actual datepart value is found as the first argument.
    	DatePart toExtract = DatePart.toDatePart((String) arguments.get(0).getValue());
    	String date = OperandUtil.convertToOracleDateWithTimeZone(context, arguments.get(1));
		// The third argument is optional; it is read only when present and not null, and otherwise
		// it is the empty string, which the Week branch treats as "use the default mask".
		String arg2 = arguments.size() >2 && arguments.get(2)!= null ?(String) arguments.get(2).getValue():""; 
		// The size is only a starting capacity for the builder, which grows if the SQL turns out
		// longer.
		int sqlLength = 30 + date.length() + arg2.length();
        StringBuilder builder = new StringBuilder(sqlLength);
        
        
        // Any DatePart outside the listed cases falls to the outer default, leaving the builder
        // empty, so the method returns an empty string.
        switch ( toExtract  ) {
            case Second: case Minute: case Hour: case Day: case Weekday: case Month: case Quarter: case Year: case Week:
            	
            	switch ( toExtract  ) {
                case Week:
                	builder.append("to_number(to_char( ");
                	builder.append(date);
            		// A caller-supplied mask replaces the default 'WW'. For example, arg2 "IW"
            		// yields "to_number(to_char( <date>, 'IW'))".
            		if(!arg2.isEmpty()){
            			builder.append(", '" + escapeLiteral(arg2) +"')");
            		}else{
            			builder.append(", 'WW')");
            		}
            		builder.append(')');

                    break;
                case Weekday:
                	builder.append("to_number(to_char( ");
                	builder.append(date);
            		// The 'D' mask gives the day of the week as a number.
            		builder.append(", 'D')");
                    builder.append(')');
                    break;
                case Year:
                case Month:
                case Day:
                	builder.append(dbFunctionName);
                    builder.append("(");
                    builder.append(" ");
                    // The part's string form becomes the EXTRACT keyword, giving for example
                    // "EXTRACT( <part> FROM <date>)".
                    builder.append(toExtract).append(" FROM ").append(date);
                    builder.append(')');
                    break;
                case Quarter: //quarter is not a valid qualifier in Oracle for 'extract' query but it is for 'to_char' query.
                	builder.append("to_number(to_char( ");
                	builder.append(date);
                    builder.append(", 'Q')");
                    builder.append(')');
                    break;
                case Hour:
                	builder.append("to_number(to_char( ");
                	builder.append(date);
                    // 'HH24' gives the 24-hour clock, so hours run from 0 to 23 rather than 1 to
                    // 12.
                    builder.append(", 'HH24')");
                    builder.append(')');
                    break;
                case Minute:
                	builder.append("to_number(to_char( ");
                	builder.append(date);
                    builder.append(", 'MI')");
                    builder.append(')');
                    break;
                case Second:
                	builder.append("to_number(to_char( ");
                	builder.append(date);
                    builder.append(", 'SS')");
                    builder.append(')');
                    break;
                default:
                    break;
                }
                break;
            default:
            	break;
        }
        
        return builder.toString();
	}

    private static String escapeLiteral(String value)
    {
        // Doubles each single quote so that the mask stays a single SQL string literal.
        return value.replace("'", "''");
    }
    
}
