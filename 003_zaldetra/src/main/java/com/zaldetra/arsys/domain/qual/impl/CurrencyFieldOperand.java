/*
 * Wraps a CurrencyPartInfo as an operand and exposes its field id and field locator by delegation;
 * subclasses reuse this state and change only the reported operand type.
 */
package com.zaldetra.arsys.domain.qual.impl;

import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.value.CurrencyPartInfo;

/**
 * Default implementation of currency field operand.
 * 
 */
public class CurrencyFieldOperand extends AbstractArithmeticOrRelationalOperand
{
  private static final long serialVersionUID = 3963964503701850046L;

  /**
   * The constructor accepts null here, but getFieldId and getFieldLocator dereference it and throw
   * NullPointerException when it is null.
   */
  protected CurrencyPartInfo currency;

  @Override
  public OperandType getOperandType()
  {
    return ArithmeticOrRelationalOperand.OperandType.CurrencyField;
  }

  public CurrencyFieldOperand(CurrencyPartInfo currency)
  {
    this.currency = currency;
  }

  public CurrencyPartInfo getCurrencyPart()
  {
    return currency;
  }

  /**
   * Returning logical part of field for convenience
   */
  public int getFieldId()
  {
    return currency.getFieldId();
  }

  /**
   * Returning logical part of field locator for convenience
   */
  public QueryFieldLocator getFieldLocator()
  {
    return currency.getFieldLocator();
  }

  @Override
  public Object clone() throws CloneNotSupportedException
  {
    // After the field copy, a non-null currency part is replaced with its own clone, so the copy
    // holds that clone rather than the same currency part.
    CurrencyFieldOperand obj = (CurrencyFieldOperand) super.clone();
    if (this.currency != null)
    {
      obj.currency = (CurrencyPartInfo)this.currency.clone();
    }
    return obj;
  }

}
