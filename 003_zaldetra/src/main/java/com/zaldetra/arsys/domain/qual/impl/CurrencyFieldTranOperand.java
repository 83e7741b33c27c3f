/*
 * Variant of CurrencyFieldOperand that reports the CurrencyFieldTran operand type; construction
 * and cloning, including the copy of the currency part, are handled by the parent class.
 */
package com.zaldetra.arsys.domain.qual.impl;

import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.value.CurrencyPartInfo;

public class CurrencyFieldTranOperand extends CurrencyFieldOperand
{

  public CurrencyFieldTranOperand(CurrencyPartInfo currency)
  {
    super(currency);
  }

  @Override
  public OperandType getOperandType()
  {
    return ArithmeticOrRelationalOperand.OperandType.CurrencyFieldTran;
  }

  @Override
  public Object clone() throws CloneNotSupportedException
  {
    return super.clone();
  }
}
