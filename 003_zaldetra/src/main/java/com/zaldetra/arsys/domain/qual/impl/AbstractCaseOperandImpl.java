package com.zaldetra.arsys.domain.qual.impl;

import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.CaseOperand;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.QualifiedCaseOperand;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.JDBCDataType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base for CASE operands. Only the ELSE operand is compared, hashed and cloned here, so subclasses
 * that hold WHEN/THEN state must add it to these methods themselves.
 */
abstract class AbstractCaseOperandImpl extends AbstractArithmeticOrRelationalOperand implements CaseOperand
{

  private ArithmeticOrRelationalOperand elseOperand;

  public AbstractCaseOperandImpl(ArithmeticOrRelationalOperand elseOperand)
  {
    this.elseOperand = elseOperand;
  }

  @Override
  public OperandType getOperandType()
  {
    return ArithmeticOrRelationalOperand.OperandType.CASE;
  }

  @Override
  public void setElse(ArithmeticOrRelationalOperand elseOperand)
  {
    this.elseOperand = elseOperand;
  }

  @Override
  public ArithmeticOrRelationalOperand getElse()
  {
    return this.elseOperand;
  }

  @Override
  public DataType getReturnDataType()
  {
    // check elseOperand's data Type
    if (this.elseOperand != null)
    {
      // A non-null ELSE decides the type outright, and the THEN branches are not consulted even if
      // their types differ.
      return getResolvableReturnDataType(this.elseOperand);
    }
    // Stays null for a simple CASE, so one with no ELSE always yields DataType.NULL.
    Map<Qualification, ArithmeticOrRelationalOperand> whenThenList = null;
    // Handling for search case operator where syntax is "CASE WHEN ...condition... THEN ...thenOperand1... WHEN ...condition... THEN ...thenOperand2... END"
    if ((this instanceof QualifiedCaseOperand))
    {
      whenThenList = ((QualifiedCaseOperand) this).getWhenThenList();
    }
    //If there is no operands in case and else blocks of simple or search case
    if((this.elseOperand == null) && (whenThenList == null || whenThenList.isEmpty()))
    {
      //Overall return data type will be null
      return DataType.NULL;
    }
    // The ELSE operand is null here, so the type comes only from the THEN operands.
    if (whenThenList != null && !whenThenList.isEmpty())
    {
      //check for when thne list and get return data type info  & the datatypes of all the then blocks must be same
      List<ArithmeticOrRelationalOperand> thenList = new ArrayList<>(whenThenList.values());
      if (thenList != null && !thenList.isEmpty())
      {
        ArithmeticOrRelationalOperand initialElement = thenList.get(0);
        // Every THEN type must equal the first. Two field THENs of the same type give that type. A
        // field THEN plus a literal THEN gives NULL, because the literal resolves to NULL.
        if ((thenList.stream().allMatch((aor) -> (getResolvableReturnDataType(aor).equals(getResolvableReturnDataType(initialElement))))))
        {
          return getResolvableReturnDataType(initialElement);
        }
      }
    }
    return DataType.NULL;
  }
  
  /**
   * Resolves the return data type of field and function operands.
   *
   * @param aorOperand operand to inspect
   * @return the operand's data type, or DataType.NULL if it cannot be resolved
   */
  protected DataType getResolvableReturnDataType(ArithmeticOrRelationalOperand aorOperand)
  {
    // FieldAliasOperand has its own getOperandFieldDataType but extends a different base, so it
    // falls through to NULL here.
    if (aorOperand instanceof FieldOperand)
    {
      return ((FieldOperand) aorOperand).getOperandFieldDataType();
    }
    else if (aorOperand instanceof FunctionOperandImpl)
    {
      return ((FunctionOperandImpl) aorOperand).getFunctionReturnDataType();
    }
    // other operands like - arithmetic, simple, unary, casts and exprs return the NULL data type by default
    return DataType.NULL;
  }

  @Override
  public Object clone() throws CloneNotSupportedException
  {
    // The shallow copy shares the ELSE operand until it is replaced by its own clone below.
    AbstractCaseOperandImpl caseOperand = (AbstractCaseOperandImpl) super.clone();
    if (this.elseOperand != null)
    {
      caseOperand.elseOperand = (ArithmeticOrRelationalOperand) this.elseOperand.clone();
    }
    return caseOperand;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((this.elseOperand == null) ? 0 : this.elseOperand.hashCode());
    return result;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    AbstractCaseOperandImpl other = (AbstractCaseOperandImpl) obj;
    if (this.elseOperand == null)
    {
      if (other.elseOperand != null)
        return false;
    }
    else if (!this.elseOperand.equals(other.elseOperand))
      return false;
    return true;
  }

  @Override
  public JDBCDataType getJDBCDataType()
  {
    // Without an ELSE the JDBC type is null and is not derived from the THEN operands.
    return (this.elseOperand != null) ? this.elseOperand.getJDBCDataType() : null;
  }

}
