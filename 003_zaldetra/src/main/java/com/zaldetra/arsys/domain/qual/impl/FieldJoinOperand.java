/*
 * FieldOperand variant whose reported operand type is FieldTransaction; it forwards a field id or
 * a query field locator to FieldOperand and leaves cloning entirely to the parent.
 */
package com.zaldetra.arsys.domain.qual.impl;

import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;

/**
 * Default implementation of field transaction operand.
 *
 */
public class FieldJoinOperand extends FieldOperand
{

  private static final long serialVersionUID = -4636284489623002021L;

  @Override
  public OperandType getOperandType()
  {
    return ArithmeticOrRelationalOperand.OperandType.FieldTransaction;
  }

  public FieldJoinOperand(int fieldid)
  {
    super(fieldid);
  }

  public FieldJoinOperand(QueryFieldLocator fieldLocator)
  {
    super(fieldLocator);
  }

  @Override
  public Object clone() throws CloneNotSupportedException
  {
    return super.clone();
  }
}
