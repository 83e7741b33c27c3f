/*
 * Currency field operand that differs from its parent only by reporting the CurrencyFieldCurrent
 * operand type; construction and cloning, including the copy of the currency part, are left to
 * CurrencyFieldOperand.
 */
package com.zaldetra.arsys.domain.qual.impl;

import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.value.CurrencyPartInfo;

/**
 * Default implementation of currency field current operand.
 *
 */
public class CurrencyFieldCurrentOperand extends CurrencyFieldOperand
{

  public CurrencyFieldCurrentOperand(CurrencyPartInfo currency)
  {
    super(currency);
  }

  @Override
  public OperandType getOperandType()
  {
    return ArithmeticOrRelationalOperand.OperandType.CurrencyFieldCurrent;
  }

  @Override
  public Object clone() throws CloneNotSupportedException
  {
    return super.clone();
  }
}
