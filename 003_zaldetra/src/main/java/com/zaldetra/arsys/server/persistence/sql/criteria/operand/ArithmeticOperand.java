/*
 * Marker interface for arithmetic operands; adds no members to Operand.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand;

public interface ArithmeticOperand extends Operand
{
    
}
