package com.zaldetra.arsys.api;

/**
 * An operand of a qualification: a nested qualifier, a relational operation or a qualifier
 * read from a field.
 */
public interface IARQualifierOperand {
}
