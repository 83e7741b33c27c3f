/*
 * Renders the FIRSTDAYOF function for SQL Server. The date argument is treated as seconds since
 * 1970-01-01 and turned into a DATETIME with DATEADD(SECOND, ...), after the caller's time zone
 * offset is added. It is then moved back to the first day of its month, quarter or year and
 * converted back to seconds with DATEDIFF(s, '1970-01-01 00:00:00', ...). generateSQL builds the
 * three DATEADD arguments for the chosen unit, and getRawoffset supplies the offset text, reading
 * the time zone from the thread's CallContext.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand.mssql;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.DatePart;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.GenericFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.OperandUtil;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StringLiteralOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StringOperand;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

public class MsSqlFirstDayofFunctionOperand extends GenericFunctionOperand
{
    protected static final String MONTH = "month";
    protected static final String QUARTER = "quarter";
    protected static final String YEAR = "year";
    
    public MsSqlFirstDayofFunctionOperand(List<Operand> arguments)
    {
        super("FIRSTDAYOFF", arguments);
    }
    
    @Override
    public String generateSQL(SqlBuilderContext context)
    {
        List<Operand> newArguments = new ArrayList<Operand>();
        String sql = "";
        
        // The first argument names the unit. A null unit renders an empty string, and the match
        // against month, quarter and year ignores case.
        String firstDayof = (String) arguments.get(0).getValue();
        Operand arg1 = arguments.get(1);
        boolean isStrLitOp = false;
        
        // A StringOperand second argument is rebuilt through buildStrOperandForFirstDayOfFunction
        // each time it is used below, while any other operand is rendered as given.
        if (arg1 instanceof StringOperand)
        {
            isStrLitOp = true;
        }
        
        if (firstDayof == null)
        {
            return sql;
        }
        
        // For the month unit, DATEADD(day, 1 - <day of month>, date) steps back to day 1; a date
        // on the 17th gets 1 - 17 = -16 days added.
        if (firstDayof.equalsIgnoreCase(MONTH))
        {
            newArguments.add(new StringLiteralOperand("day"));
            newArguments.add(new StringLiteralOperand("1 - "
                    + new MsSqlDateNumFunctionOperand(Arrays.asList((Operand) new StringOperand("dd"),
                            (isStrLitOp ? buildStrOperandForFirstDayOfFunction((String) arg1.getValue()) : arg1)))
                            .generateSQL(context)));
            newArguments.add(new StringLiteralOperand("DATEADD(SECOND, "
                    + (isStrLitOp ? buildStrOperandForFirstDayOfFunction((String) arg1.getValue()) : arg1)
                            .generateSQL(context) + getRawoffset(
                    (isStrLitOp ? buildStrOperandForFirstDayOfFunction((String) arg1.getValue()) : arg1), context)
                                    .toString()
                    + " , '1970-01-01 00:00:00')"));
        }
        else if (firstDayof.equalsIgnoreCase(QUARTER) || firstDayof.equalsIgnoreCase(YEAR))
        {
            // Quarter and year use DATEADD(part, DATEDIFF(part, 0, date), 0). Counting whole units
            // since base date 0 and adding them back to 0 drops everything below the unit, so a
            // date in mid-May lands on 1 April at midnight.
            String datePart = DatePart.toDatePart(firstDayof).toString().toLowerCase();
            newArguments.add(new StringLiteralOperand(datePart));
            newArguments.add(new StringLiteralOperand("DATEDIFF(" + datePart
                    + ", 0, "
                    + new StringLiteralOperand("DATEADD(SECOND, "
                            + (isStrLitOp ? buildStrOperandForFirstDayOfFunction((String) arg1.getValue()) : arg1)
                                    .generateSQL(context) + getRawoffset((isStrLitOp ? buildStrOperandForFirstDayOfFunction((String) arg1.getValue()) : arg1), context).toString()
                            + " , '1970-01-01 00:00:00')")
                    + " )"));
            newArguments.add(new StringLiteralOperand("0"));
        }
        
        // This is a capacity hint only: 50 characters for the fixed text plus the argument
        // lengths, and the builder grows if that is short.
        int sqlLength = 50;
        for (Operand arg : newArguments)
        {
            sqlLength = sqlLength + arg.toString().length();
        }
        final StringBuilder builder = new StringBuilder(sqlLength);
        builder.append(" (DATEDIFF(s, '1970-01-01 00:00:00',");
        builder.append("DATEADD(");
        // This yields, for example, " (DATEDIFF(s, '1970-01-01 00:00:00',DATEADD(year,
        // DATEDIFF(year, 0, ... ), 0))) ".
        builder.append(newArguments.get(0) + ", " + newArguments.get(1) + ", " + newArguments.get(2));
        builder.append(')');
        builder.append(")) ");
        
        sql = builder.toString();
        return sql;
    }
    
    /**
     * Returns the signed offset text that is added to the date's seconds before conversion. A
     * CallContext must be on the thread, since its localization info is read before any check. The
     * offset applies only when OperandUtil deems the operand eligible and a time zone is set.
     * getRawOffset is in milliseconds, so UTC-05:00 gives -18000000 / 1000 = -18000.
     */
    protected StringBuilder getRawoffset(Operand operand, SqlBuilderContext context)
    {
        int rawOffSet = 0;
        CallContext ctx = ThreadLocalStorage.getCallContext();
        TimeZone timeZone = ctx.getLocalizationInfo().getTimezone();
        if (OperandUtil.isOperandEligibleForTimezoneOffset(context, operand))
        {
            if (timeZone != null)
            {
                rawOffSet = timeZone.getRawOffset() / 1000;
            }
        }
        
        String rawOffSetStr = null;
        int rawOffSetStrLength = String.valueOf(rawOffSet).length();
        // With DST handling, dbo.DSTOFFSET adds the daylight shift per row, as in
        // "+3600+dbo.DSTOFFSET(<operand sql>,'<zone id>')". It needs a time zone; without one only
        // the raw offset is added.
        if (ctx.getHandleDST() && timeZone != null && OperandUtil.isOperandEligibleForTimezoneOffset(context, operand))
        {
            rawOffSetStr = new StringBuilder(String.valueOf(rawOffSet)).append("+dbo.DSTOFFSET(")
                    .append(operand.generateSQL(context)).append(",'").append(timeZone.getID()).append("')")
                    .toString();
            rawOffSetStrLength = rawOffSetStr.length();
        }
        
        StringBuilder rawOffSetString = new StringBuilder(rawOffSetStrLength + 1);
        // A '+' is written only for zero or positive offsets, because a negative int already
        // prints its '-'. So 19800 renders as "+19800" and -18000 as "-18000", and the DST form
        // keeps the same leading sign.
        if (rawOffSet >= 0)
        {
            rawOffSetString.append('+');
        }
        if (rawOffSetStr != null)
        {
            rawOffSetString.append(rawOffSetStr);
        }
        else
        {
            rawOffSetString.append(rawOffSet);
        }
        
        return rawOffSetString;
    }
}
