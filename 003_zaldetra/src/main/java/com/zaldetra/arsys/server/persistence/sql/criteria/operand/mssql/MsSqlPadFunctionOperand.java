/*
 * Renders LPAD or RPAD for SQL Server. The constructor has the superclass helper build a CASE
 * expression around LEN, and generateSQL only renders that expression. buildPadFunctionOperand
 * overrides the superclass hook that forms the padded value from REPLICATE of the pad string and
 * the input.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand.mssql;

import com.zaldetra.arsys.domain.constants.FunctionCode;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.BinaryArithmeticOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.CaseOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.GenericFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;

import java.util.List;

public class MsSqlPadFunctionOperand extends GenericFunctionOperand
{
    private CaseOperand caseOperand;
    
    public MsSqlPadFunctionOperand(String dbFunctionName, List<Operand> operands)
    {
        super(dbFunctionName, operands);
        caseOperand = buildCaseOperandForPadFunction("LEN");
    }
    
    @Override
    protected Operand buildPadFunctionOperand(Operand stringOperand, Operand padLengthOperand,
            Operand padStringOperand, Operand lenthFunctionOperand)
    {
        // The repeat count is the target length minus the length operand. A target of 5 with a
        // length of 2 repeats the pad string 3 times, so pad '*' gives '***', and a two-character
        // pad 'xy' gives 'xyxyxy'.
        Operand noOfTimesOperand = new BinaryArithmeticOperand(BinaryArithmeticOperand.BinaryArithmeticOpertor.SUB,
                padLengthOperand, lenthFunctionOperand);
        Operand replicateFunctionOperand = new GenericFunctionOperand("REPLICATE", padStringOperand, noOfTimesOperand);
        Operand padFunctionOperand;
        // LPAD puts the repeated text before the string, so '***' + 'ab' = '***ab'. Any other
        // function name, such as RPAD, appends it instead, giving 'ab***'.
        if(FunctionCode.Lpad.getFunctionName().equals(this.dbFunctionName))
        {
            padFunctionOperand = new BinaryArithmeticOperand(BinaryArithmeticOperand.BinaryArithmeticOpertor.ADD,
                    replicateFunctionOperand, stringOperand);
        }
        else
        {
            padFunctionOperand = new BinaryArithmeticOperand(BinaryArithmeticOperand.BinaryArithmeticOpertor.ADD,
                    stringOperand, replicateFunctionOperand);
        }
        return padFunctionOperand;
    }

    @Override
    public String generateSQL(SqlBuilderContext context)
    {
        return caseOperand.generateSQL(context);
    }
}
