package com.zaldetra.arsys.domain.qual;

/**
 * 'Not' qualification
 */
public interface NegateQualification extends LogicalQualification {
    /**
     * Enumeration for the operator
     */
    public enum OPERATOR {
        /// <summary>
        /// self explained
        /// </summary>
        Not
    }

    /**
     * @return Returns first (and only) operand
     */
    Qualification getOperand();

    /**
     * Sets the NOT operand
     * @param qual Qualification operand to set as Not operand
     */
    void setOperand(Qualification qual);

    /**
     * {@inheritDoc}
     */
    Object clone() throws CloneNotSupportedException;

}
