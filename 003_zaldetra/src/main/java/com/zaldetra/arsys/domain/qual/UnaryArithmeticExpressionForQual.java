package com.zaldetra.arsys.domain.qual;

import com.zaldetra.arsys.domain.assignment.ArithmeticExpression;

/**
 * This interface enhances UnaryArithmeticExpression with qualification specific part for field alias
 */
public interface UnaryArithmeticExpressionForQual extends ArithmeticOrRelationalOperand, ArithmeticExpression {
    /**
     * @return Returns operand
     */
    ArithmeticOrRelationalOperand getOperand();

    /**
     * Sets the operand
     * @param op Operand to set
     */
    void setOperand(ArithmeticOrRelationalOperand op);

    /**
     * {@inheritDoc}
     */
    void setOperator(OPERATOR op);
}
