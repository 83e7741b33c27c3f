package com.zaldetra.arsys.domain.qual;

/**
 * Logical Unary or N-ary (ex. AND qualification with multiple qualification operands)
 */
public interface LogicalQualification extends Qualification {
    /**
     * {@inheritDoc}
     */
    Object clone() throws CloneNotSupportedException;
}
