/*
 * Renders DATEADD for SQL Server and wraps the result in DATEDIFF from the epoch, so the operand
 * yields a count of seconds rather than a datetime. Argument 0 names the date part, argument 1 is
 * the increment, and argument 2 is the date, which is first adjusted for time zone by OperandUtil.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand.mssql;

import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.DatePart;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.GenericFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.OperandUtil;

import java.util.List;

public class MsSqlDateAddFunctionOperand extends GenericFunctionOperand
{

    public MsSqlDateAddFunctionOperand(List<Operand> arguments)
    {
        super("DATEADD", arguments);
    }

    @Override
    public String generateSQL(SqlBuilderContext context)
    {
        // Microsoft's implementation of the DATEADD() function subtracts if the increment is negative
        DatePart datePart = DatePart.toDatePart((String) arguments.get(0).getValue());
        String argument = arguments.get(1).generateSQL(context);

        //convert to DST time zone
        String date = OperandUtil.convertToMsSqlDateWithTimeZone(context, arguments.get(2));

        // 43 is the fixed text: "(DATEDIFF(s, '1970-01-01 00:00:00'," (35) plus "(" (1), two ", "
        // (4) and ")))" (3).
        int sqlLength = 43 +
                dbFunctionName.length() + datePart.toString().length() +
                argument.length() + date.length();
        StringBuilder builder = new StringBuilder(sqlLength);
        // DATEDIFF in seconds from 1970-01-01 00:00:00 turns the shifted datetime back into epoch
        // seconds.
        builder.append("(DATEDIFF(s, '1970-01-01 00:00:00',");
        builder.append(dbFunctionName);
        builder.append('(');
        builder.append(datePart);
        builder.append(", ");
        builder.append(argument);
        builder.append(", ");
        builder.append(date);
        builder.append(")))");
        return builder.toString();
    }
}
