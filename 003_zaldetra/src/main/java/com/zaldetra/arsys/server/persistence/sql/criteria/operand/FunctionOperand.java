/*
 * Marker type for operands that stand for function calls, adding nothing to Operand.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand;

public abstract interface FunctionOperand extends Operand {
}
