/*
 * Renders PostgreSQL substr through a CASE expression that inherited code builds once in the
 * constructor, given "length" as the name of the length function. generateSQL only delegates to
 * that CASE operand.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand.postgresql;

import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.CaseOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.GenericFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.NumericalOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;

import java.util.List;

public class PostgreSQLSubstrOperand extends GenericFunctionOperand {
    
    private CaseOperand caseOperand=null;

    public PostgreSQLSubstrOperand(List<Operand> arguments) {
        super("substr", arguments);
        caseOperand = buildCaseOperandForSubStrFunction("length");
    }
    
    

    @Override
    public String generateSQL(SqlBuilderContext context) {
        return caseOperand.generateSQL(context);
    }
    
    @Override
    protected NumericalOperand getIncrementOperand(){
        return new PostgreSQLNumericalOperand(1);
    }

}
