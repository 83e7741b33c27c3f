/*
 * Extracts the time-of-day part of a date argument for PostgreSQL. Only the second argument is
 * read: its rendered SQL and the operand itself go to OperandUtil.getTimePartOnly, and that
 * method's text is returned. The function name passed up is null, and the class carries the
 * NonStringFunctionOperand marker.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand.postgresql;

import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.GenericFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.NonStringFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.OperandUtil;

import java.util.List;

public class PostgreSQLTimeFunctionOperand extends GenericFunctionOperand implements NonStringFunctionOperand{

    public PostgreSQLTimeFunctionOperand(List<Operand> arguments) {
        super(null, arguments);  
    }

    @Override
    public String generateSQL(SqlBuilderContext context) {
        // At least two arguments are required; the argument at index 0 is ignored here.
        Operand operand = arguments.get(1);
        String date = operand.generateSQL(context);
        String currentDateStr =  OperandUtil.getTimePartOnly(date, context,operand);
        return currentDateStr;
    }   

}
