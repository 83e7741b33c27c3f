package com.zaldetra.arsys.domain.qual;

import java.util.Map;

/**
 * An arithmetic or relational operand that is a switch (simple) SQL CASE statement
 */
public interface SwitchCaseOperand extends CaseOperand {
    /**
     * @return the switch operand
     */
    ArithmeticOrRelationalOperand getSwitch();

    /**
     * @return Returns the list of WHEN/THEN operands as a map of ArithmeticOrRelationalOperand
     */
    Map<ArithmeticOrRelationalOperand, ArithmeticOrRelationalOperand> getWhenThenList();
}
