package com.zaldetra.arsys.domain.qual;

/**
 * An operand that can be embedded in a qualification
 */
public interface QualificationOperand extends Cloneable {

    /**
     * Clone the current object
     */
    public Object clone() throws CloneNotSupportedException;
}
