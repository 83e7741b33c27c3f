/*
 * Renders SQL Server CAST(<date> as date ) to keep only the calendar date of argument 0. The
 * argument is first passed through the OperandUtil time-zone conversion that matches its source
 * data type.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand.mssql;

import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.GenericFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.OperandUtil;

import java.util.List;

public class MsSqlDateFunctionOperand extends GenericFunctionOperand {

    @Override
    public String generateSQL(SqlBuilderContext context) {
        // convert to DST time zone
        String date;
        // A DATE-typed source uses the date-only conversion, and every other type uses the
        // date-time conversion.
        if (arguments.get(0).getSourceDataType() == DataType.DATE) {
            date = OperandUtil.convertToMsSqlDateOnlyWithTimeZone(context, arguments.get(0));
        } else {
            date = OperandUtil.convertToMsSqlDateWithTimeZone(context, arguments.get(0));
        }
        // 11 covers "(" (1), " as date " (9) and ")" (1).
        int sqlLength = 11 + dbFunctionName.length() + date.length();
        StringBuilder builder = new StringBuilder(sqlLength);
        builder.append(dbFunctionName);
        builder.append('(');
        builder.append(date);
        builder.append(" as date ");
        builder.append(')');
        return builder.toString();
    }

    public MsSqlDateFunctionOperand(List<Operand> arguments)
    {
        super("CAST", arguments);
    }
}
