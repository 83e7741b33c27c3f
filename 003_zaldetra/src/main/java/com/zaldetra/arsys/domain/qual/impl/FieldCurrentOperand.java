/*
 * FieldOperand variant that reports the FieldCurrent operand type; its two constructors pass
 * either a field id or a query field locator straight to FieldOperand, and clone adds nothing
 * beyond the parent's.
 */
package com.zaldetra.arsys.domain.qual.impl;

import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;

/**
 * Default implementation of field current operand.
 *
 */
public class FieldCurrentOperand extends FieldOperand
{
  private static final long serialVersionUID = 8776785244471875917L;

  @Override
  public OperandType getOperandType()
  {
    return ArithmeticOrRelationalOperand.OperandType.FieldCurrent;
  }

  public FieldCurrentOperand(int fieldid)
  {
    super(fieldid);
  }

  public FieldCurrentOperand(QueryFieldLocator fieldLocator)
  {
    super(fieldLocator);
  }

  @Override
  public Object clone() throws CloneNotSupportedException
  {
    return super.clone();
  }

}
