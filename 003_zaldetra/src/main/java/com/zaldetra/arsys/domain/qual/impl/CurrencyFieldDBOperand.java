/*
 * Variant of CurrencyFieldOperand that reports the CurrencyFieldDB operand type; the constructor
 * and clone pass through to the parent, which clones the currency part.
 */
package com.zaldetra.arsys.domain.qual.impl;

import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.value.CurrencyPartInfo;

public class CurrencyFieldDBOperand extends CurrencyFieldOperand
{

  public CurrencyFieldDBOperand(CurrencyPartInfo currency)
  {
    super(currency);
  }

  @Override
  public OperandType getOperandType()
  {
    return ArithmeticOrRelationalOperand.OperandType.CurrencyFieldDB;
  }

  @Override
  public Object clone() throws CloneNotSupportedException
  {
    return super.clone();
  }
}
