/*
 * Wraps the text returned by the inherited getDateDiffSQL in the function name FLOOR that the
 * constructor sets. This class adds no arguments of its own.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand.mssql;

import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.GenericFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;

import java.util.List;

public class MsSqlDateDiffFunctionOperand extends GenericFunctionOperand
{

    public MsSqlDateDiffFunctionOperand(List<Operand> arguments)
    {
        super("FLOOR", arguments);
    }

    @Override
    public String generateSQL(SqlBuilderContext context)
    {
        final String dateDiffSql = getDateDiffSQL(context);
        // No parenthesis is added here, so the output is FLOOR directly followed by the
        // getDateDiffSQL text, and the buffer is sized for exactly those two parts.
        int sqlLength = dbFunctionName.length() + dateDiffSql.length();
        StringBuilder builder = new StringBuilder(sqlLength);
        builder.append(dbFunctionName);
        builder.append(dateDiffSql);
        return builder.toString();
    }

}
