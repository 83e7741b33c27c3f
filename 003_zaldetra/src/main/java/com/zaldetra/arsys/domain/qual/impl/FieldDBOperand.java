/*
 * FieldOperand variant that reports the FieldDB operand type; its constructors hand a field id or
 * a query field locator directly to FieldOperand, and clone adds nothing to the parent's.
 */
package com.zaldetra.arsys.domain.qual.impl;

import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;

/**
 * default implementation of field db operand.
 *
 */
public class FieldDBOperand extends FieldOperand
{
  private static final long serialVersionUID = -4136752808988515591L;

  @Override
  public OperandType getOperandType()
  {
    return ArithmeticOrRelationalOperand.OperandType.FieldDB;
  }

  public FieldDBOperand(int fieldid)
  {
    super(fieldid);
  }

  public FieldDBOperand(QueryFieldLocator fieldLocator)
  {
    super(fieldLocator);
  }

  @Override
  public Object clone() throws CloneNotSupportedException
  {
    return super.clone();
  }
}
