/*
 * Operand standing for an asterisk in an operand tree; it holds no state of its own and only
 * reports the ASTERISK operand type.
 */
package com.zaldetra.arsys.domain.qual.impl;

import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;

import java.io.Serializable;

public class AsteriskOperand extends AbstractArithmeticOrRelationalOperand implements Serializable
{
  private static final long serialVersionUID = 8630018548626644550L;

  @Override
  public OperandType getOperandType()
  {
    return ArithmeticOrRelationalOperand.OperandType.ASTERISK;
  }

}
