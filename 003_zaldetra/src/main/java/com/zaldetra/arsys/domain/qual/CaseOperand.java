package com.zaldetra.arsys.domain.qual;

import com.zaldetra.arsys.domain.value.DataType;

/**
 * An arithmetic or relational operand that is a SQL CASE statement
 */
public interface CaseOperand extends ArithmeticOrRelationalOperand {
    /**
     * @return Returns the ELSE operand
     */
    ArithmeticOrRelationalOperand getElse();

    /**
     * Sets the else operand
     * @param elseOp Operand to set as else
     */
    void setElse(ArithmeticOrRelationalOperand elseOp);

    /**
     * @return Returns the return data type
     */
    DataType getReturnDataType();
}
