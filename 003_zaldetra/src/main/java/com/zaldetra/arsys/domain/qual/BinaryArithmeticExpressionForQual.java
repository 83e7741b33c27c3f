package com.zaldetra.arsys.domain.qual;

import com.zaldetra.arsys.domain.assignment.ArithmeticExpression;

/**
 * This interface enhances BinaryArithmeticExpression with qualification specific part for field alias
 */
public interface BinaryArithmeticExpressionForQual extends ArithmeticOrRelationalOperand, ArithmeticExpression {
    /**
     * @return Returns the left operand
     */
    ArithmeticOrRelationalOperand getLeft();

    /**
     * Sets the left operand
     * @param op Operand to set as left operand
     */
    void setLeft(ArithmeticOrRelationalOperand op);

    /**
     * {@inheritDoc}
     */
    void setOperator(OPERATOR op);

    /**
     * @return Returns right operand
     */
    ArithmeticOrRelationalOperand getRight();

    /**
     * Sets the right operand
     * @param op Operand to set as right operand
     */
    void setRight(ArithmeticOrRelationalOperand op);
}
