package com.zaldetra.arsys.domain.qual;

import java.util.Map;

/**
 * An arithmetic or relational operand that is a qualified SQL CASE statement
 */
public interface QualifiedCaseOperand extends CaseOperand {
    /**
     * @return Returns the list of WHEN/THEN operands as a map of Qualification and an ArithmeticOrRelationalOperand
     */
    Map<Qualification, ArithmeticOrRelationalOperand> getWhenThenList();
}
