/*
 * Produces Oracle SQL giving the first day of the quarter, month or year that contains a
 * timestamp, as a count of seconds since 1970-01-01 00:00:00. The first argument names the period.
 * The second is the timestamp, which is rebuilt through an inherited helper when it is a string
 * operand and then converted with the context's time zone. getRawoffset separately formats the
 * calling thread's time-zone offset as a signed number of seconds.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand.oracle;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.GenericFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.OperandUtil;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StringLiteralOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StringOperand;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.List;
import java.util.TimeZone;

public class OracleFirstDayofFunctionOperand extends GenericFunctionOperand
{

    protected static final String YEAR = "year";
    
	protected static final String MONTH = "month";

	protected static final String QUARTER = "quarter";

	public OracleFirstDayofFunctionOperand(List<Operand> arguments)
	{
		super("FIRSTDAYOFF", arguments);
	}
	
	@Override
	public String generateSQL(SqlBuilderContext context)
	{
		// Quater , month , Year
		String firstDayof = (String) arguments.get(0).getValue();
		// A StringOperand timestamp is first passed through buildStrOperandForFirstDayOfFunction,
		// so that it reaches the time-zone conversion in the form that helper produces.
		boolean isStrLitOp = false;
		// Timestamp value
		if(arguments.get(1) instanceof StringOperand)
		{
			isStrLitOp = true;
		}
		String date = OperandUtil.convertToOracleDateWithTimeZone(context, isStrLitOp ? buildStrOperandForFirstDayOfFunction((String)arguments.get(1).getValue()) : arguments.get(1));

		
    	int sqlLength = 82 + date.length();
        
        StringBuilder builder = new StringBuilder(sqlLength);
        
        builder.append("((");
        if(firstDayof!=null && (firstDayof.equalsIgnoreCase(QUARTER)||firstDayof.equalsIgnoreCase(YEAR)||firstDayof.equalsIgnoreCase(MONTH))){
        	// Picks the TRUNC unit: quarter becomes 'Q', year becomes 'Year', and month becomes
        	// 'MONTH'. The period name is matched without regard to case.
        	String roundUnit = firstDayof.equalsIgnoreCase(QUARTER) ? "'Q'" : firstDayof.equalsIgnoreCase(YEAR)? "'Year'":"'MONTH'";
        	builder.append("(");
        	builder.append(new StringLiteralOperand("(TRUNC(" + date +", " + roundUnit+"))"));
        	builder.append(')');
        }
       	// Subtracting two Oracle dates gives days, and 24 * 60 * 60 turns days into seconds. A
       	// truncated date of 1970-01-02 00:00:00 gives 1 day, which is 86400.
       	builder.append("- TO_DATE('01/01/1970 00:00:00', 'MM-DD-YYYY HH24:MI:SS')) * 24 * 60 * 60)");        
		return builder.toString();
	}
	
	/**
	 * Returns the zone's raw offset (ignoring daylight saving) in seconds with an explicit sign.
	 * For example, -18000000 ms gives "-18000" and 3600000 ms gives "+3600". With no call context
	 * or no time zone, it returns "+0".
	 */
	protected StringBuilder getRawoffset()
    {
 	    int rawOffSet = 0;
		CallContext ctx = ThreadLocalStorage.getCallContext();
		if (ctx != null)
       {
           // note that timezone can be null here; don't fall on the floor
           // if that happens.
           TimeZone timeZone = ctx.getLocalizationInfo().getTimezone();
           if (timeZone != null)
           {
        	   rawOffSet = timeZone.getRawOffset() / 1000;
           }
       } 
		
		// Convert the offset to a string, since we will always prepend the
        // "timezone" portion. getrawoffset will give us the numberic value
        // for the timezone
        StringBuilder rawOffSetString
            = new StringBuilder(1 + Integer.toString(rawOffSet).length());
        // Zero and positive values need the '+' added by hand, because only negative numbers print
        // with a sign.
        if(rawOffSet >= 0) {  // negative numbers come with the '-' sign
        	rawOffSetString.append('+');
        }
        rawOffSetString.append(rawOffSet);
        return rawOffSetString;
        	
    }

}
