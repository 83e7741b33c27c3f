package com.zaldetra.arsys.domain.qual;

/**
 * A filter, escalation or any place there are qualifications, like TDM rules, etc...
 */
public interface Qualification extends QualificationOperand, Cloneable {
    /**
     * {@inheritDoc}
     */
    public Object clone() throws CloneNotSupportedException;
}
