/*
 * Renders SQL Server DATEPART(<part>, <date>) from a String part name in argument 0 and a date in
 * argument 1, which is time-zone converted through OperandUtil. When the part is a week alias, an
 * optional third argument equal to "IW" switches the part to isowk so ISO week numbers are
 * returned. Otherwise the part comes from DatePart.toDatePart.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand.mssql;

import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.DatePart;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.GenericFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.OperandUtil;

import java.util.List;

public class MsSqlDateNumFunctionOperand extends GenericFunctionOperand
{

    public MsSqlDateNumFunctionOperand(List<Operand> arguments)
    {
        super("DATEPART", arguments);
    }

    @Override
    public String generateSQL(SqlBuilderContext context)
    {
        String arg0Str = (String) arguments.get(0).getValue();
        boolean isISOWeek = false;

        // check if First argument is 'week' ,then Third argument specifies
        // whether it is Iso or default
        if (arg0Str.equalsIgnoreCase("week") ||
                arg0Str.equalsIgnoreCase("wk") ||
                arg0Str.equalsIgnoreCase("ww")) {
            String weekFormat = null;

            // The third argument is optional; if it is absent or null, the default week numbering
            // is kept.
            if (arguments.size() > 2 && arguments.get(2) != null) {
                weekFormat = (String) arguments.get(2).getValue();
            }

            // The "IW" match ignores case. For example, ("wk", d, "iw") gives DATEPART(isowk,
            // <d>), while ("wk", d) uses the DatePart mapped from "wk".
            if ((weekFormat != null) && weekFormat.equalsIgnoreCase("IW")) {
                isISOWeek = true;
            }
        }

        // The mapping runs even in the ISO case, so arg0Str must still be a name that toDatePart
        // accepts.
        DatePart datePart = DatePart.toDatePart(arg0Str);

        // convert to DST time zone
        String date = OperandUtil.convertToMsSqlDateWithTimeZone(context, arguments.get(1));

        int sqlLength = 0;

        // The buffer size follows whichever part text will be written: isowk or the DatePart
        // string.
        if (isISOWeek) {
            sqlLength = "()".length() + 2 + dbFunctionName.length() +
                    "isowk".length() +
                    date.length();
        } else {
            sqlLength = "()".length() + 2 + dbFunctionName.length() +
                    datePart.toString().length() +
                    date.length();
        }
        StringBuilder builder = new StringBuilder(sqlLength);
        builder.append(dbFunctionName);
        builder.append('(');
        // adding ISO week number
        if (isISOWeek) {
            builder.append("isowk");
        } else {
            builder.append(datePart);
        }
        builder.append(", ");
        builder.append(date);
        builder.append(')');
        return builder.toString();
    }
}
