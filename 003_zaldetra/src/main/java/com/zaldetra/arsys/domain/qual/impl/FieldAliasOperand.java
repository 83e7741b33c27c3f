/*
 * Operand that names a field by alias and carries the names resolved for it (alias name, original
 * name, query source alias). It also holds a field id that stays -1 until set, a data type that
 * starts as DataType.NULL, and an optional source operand, all filled through constructors and
 * setters. equals and hashCode rest on name, aliasName, querySourceAlias and fieldId. The data
 * type, original name and source operand are left out, so two aliases that differ only there
 * compare equal.
 */
package com.zaldetra.arsys.domain.qual.impl;

import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.value.DataType;

import java.io.Serializable;
import java.util.Objects;

/**
 * default implementation of FieldAliasOperand.
 *
 */
public class FieldAliasOperand extends AbstractArithmeticOrRelationalOperand implements Cloneable, Serializable
{

  private static final long serialVersionUID = -8691121450078338066L;
  private DataType operandDataType = DataType.NULL;
  private String name;
  private String aliasName;//Resolved alias_name
  private String querySourceAlias;
  private String originalName;//Resolved Name in ID case
  private ArithmeticOrRelationalOperand sourceOperand;
  /**
   * -1 marks an unset field id; hashCode maps it to 0, and toString prints it as -1.
   */
  private int fieldId = -1;

  @Override
  public OperandType getOperandType()
  {
    return ArithmeticOrRelationalOperand.OperandType.FieldAlias;
  }

  public DataType getOperandFieldDataType()
  {
    return operandDataType;
  }

  public void setOperandFieldDataType(DataType type)
  {
    this.operandDataType = type;
  }

  public FieldAliasOperand()
  {
  }

  /**
   * The argument is stored in name, not aliasName, so getAlias returns it and
   * getAliasNameOfFieldAlias stays null.
   */
  public FieldAliasOperand(String aliasName)
  {
    this.name = aliasName;
  }

  public FieldAliasOperand(String name, String querySourceAlias)
  {
    this.name = name;
    this.querySourceAlias = querySourceAlias;
  }

  public FieldAliasOperand(String name, String aliasName, String querySourceAlias)
  {
    this.name = name;
    this.aliasName = aliasName;
    this.querySourceAlias = querySourceAlias;
  }

  /**
   * Reads the name field; the separate aliasName field is reached only through the
   * AliasNameOfFieldAlias accessors.
   */
  @Override
  public String getAlias()
  {
    return this.name;
  }

  @Override
  public void setAlias(String name)
  {
    this.name = name;
  }

  public String getAliasNameOfFieldAlias()
  {
    return this.aliasName;
  }

  public void setAliasNameOfFieldAlias(String aliasName)
  {
    this.aliasName = aliasName;
  }

  public int getFieldId()
  {
    return this.fieldId;
  }

  public void setFieldId(int fieldId)
  {
    this.fieldId = fieldId;
  }

  /**
   * Returns the query source alias string, the same value the constructors take as
   * querySourceAlias.
   */
  public String getQuerySourceLocator()
  {
    return this.querySourceAlias;
  }

  public void setQuerySourceLocator(String querySourceAlias)
  {
    this.querySourceAlias = querySourceAlias;
  }
  
  public void setOriginalName(String name)
  {
    this.originalName = name;
  }
  
  public String getOriginalName()
  {
    return this.originalName;
  }
  
  public ArithmeticOrRelationalOperand getSourceOperand()
  {
    return this.sourceOperand;
  }
  
  public void setSourceOperand(ArithmeticOrRelationalOperand operand)
  {
    this.sourceOperand = operand;
  }

  @Override
  public Object clone() throws CloneNotSupportedException
  {
    FieldAliasOperand obj = (FieldAliasOperand) super.clone();
    if (this.querySourceAlias != null)
    {
      obj.querySourceAlias = this.querySourceAlias;
    }
    if (this.name != null)
    {
      obj.name = this.name;
    }
    obj.fieldId = this.fieldId;
    return obj;
  }

  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((this.name == null) ? 0 : this.name.hashCode());
    result = prime * result + ((this.aliasName == null) ? 0 : this.aliasName.hashCode());
    result = prime * result + ((this.querySourceAlias == null) ? 0 : this.querySourceAlias.hashCode());
    // An unset id (-1) adds 0, the same as an id of 0; equals still tells the two apart, because
    // it compares the raw ids.
    result = prime * result + ((this.fieldId == -1) ? 0 : this.fieldId);
    return result;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
    {
      return true;
    }
    if (obj == null)
    {
      return false;
    }
    if (getClass() != obj.getClass())
    {
      return false;
    }
    FieldAliasOperand other = (FieldAliasOperand) obj;

    if (this.name == null)
    {
      if (other.name != null)
      {
        return false;
      }
    }
    else if (!this.name.equals(other.name))
    {
      return false;
    }

    if (this.aliasName == null)
    {
      if (other.aliasName != null)
      {
        return false;
      }
    }
    else if (!this.aliasName.equals(other.aliasName))
    {
      return false;
    }

    // Query source aliases must match, including when either side is null.
    if (!Objects.equals(this.querySourceAlias, other.querySourceAlias))
    {
      return false;
    }
    if (this.fieldId != other.fieldId)
    {
      return false;
    }
    return true;
  }

  @Override
  public String toString()
  {
    // Shows only name and fieldId; for example, an alias built from x with no id set prints as
    // "FieldAliasName: x, FieldId: -1".
    return String.format("FieldAliasName: %s, FieldId: %d", name, fieldId);
  }

}
