package com.zaldetra.arsys.domain.qual;

/**
 * Logical Binary Qualification
 */
public interface BinaryLogicalQualification extends LogicalQualification {
    /**
     * Binary Logical operator in Qualification
     */
    enum OPERATOR {
        /** And operator */
        And,
        /** Or operator */
        Or,
        /** for row level security only, to combine RLS quals with 'OR'*/
        CombinedRLSOr
    }

    /**
     * @return Returns the left operand
     */
    Qualification getLeftOperand();

    /**
     * Sets the left operand
     * @param op Qualification operand to set
     */
    void setLeftOperand(Qualification op);

    /**
     * @return Returns operator as OPERATOR
     */
    OPERATOR getOperator();

    /**
     * Sets the binary logical qualification operator
     * @param op Operator to set
     */
    void setOperator(OPERATOR op);

    /**
     * @return Returns the right operand
     */
    Qualification getRightOperand();

    /**
     * Sets the right operand
     * @param op Right operand to set as Qualification
     */
    void setRightOperand(Qualification op);

    /**
     * {@inheritDoc}
     */
    BinaryLogicalQualification clone() throws CloneNotSupportedException;

    /**
     * @return Returns flag if This is an RLS qualification
     */
    boolean isRlsQualification();
}
