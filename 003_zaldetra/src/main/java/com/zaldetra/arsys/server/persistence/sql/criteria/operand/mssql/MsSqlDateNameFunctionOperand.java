/*
 * Renders SQL Server DATENAME(<part>, <date>). Argument 0 is a String naming the date part, which
 * DatePart.toDatePart maps. Argument 1 is the date, converted for time zone by OperandUtil before
 * it is inserted.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand.mssql;

import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.DatePart;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.GenericFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.OperandUtil;

import java.util.List;

public class MsSqlDateNameFunctionOperand extends GenericFunctionOperand
{

    public MsSqlDateNameFunctionOperand(List<Operand> arguments)
    {
        super("DATENAME", arguments);
    }

    @Override
    public String generateSQL(SqlBuilderContext context)
    {
        // Argument 0 must hold a String value; a different type makes this cast throw
        // ClassCastException.
        DatePart datePart = DatePart.toDatePart((String) arguments.get(0).getValue());

        //convert to DST time zone
        String date = OperandUtil.convertToMsSqlDateWithTimeZone(context, arguments.get(1));

        // "()" and the 2 for ", " are the fixed characters around the part name and the converted
        // date.
        int sqlLength = "()".length() + 2 +
                dbFunctionName.length() + datePart.toString().length() + date.length();
        StringBuilder builder = new StringBuilder(sqlLength);
        builder.append(dbFunctionName);
        builder.append('(');
        builder.append(datePart);
        builder.append(", ");
        builder.append(date);
        builder.append(')');
        return builder.toString();
    }
}
