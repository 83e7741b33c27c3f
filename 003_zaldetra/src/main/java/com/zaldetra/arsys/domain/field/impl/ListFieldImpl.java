/*
 * Represents a value-list data field with a sub-type and a maximum size. mergeFieldLimit combines
 * the sizes of two list fields. The setters here do not touch the inherited limitExist flag.
 */
package com.zaldetra.arsys.domain.field.impl;

import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.ListField;
import com.zaldetra.arsys.domain.value.DataType;

import java.io.Serializable;

public class ListFieldImpl
  extends DataFieldImpl
  implements ListField, Cloneable, Serializable
{
  private static final long serialVersionUID = -1416559226637172554L;
  private int subType;
  private int maxSize;

  public int getMaxSize()
  {
    return this.maxSize;
  }

  public void setMaxSize(int maxSize) {
    this.maxSize = maxSize;
  }

  public int getSubType() {
    return this.subType;
  }

  public void setSubType(int subType) {
    this.subType = subType;
  }

  public void mergeFieldLimit(DataField otherField)
  {
    if ((this == otherField) || (!(otherField instanceof ListField)))
    {
      return;
    }
    ListField otherList = (ListField)otherField;
    int otherMaxSize = otherList.getMaxSize();
    // The other field's size is taken when it is larger than a positive size here, or when it is
    // zero. For example, 20 and 30 give 30, and 20 and 0 give 0. Once this size is 0, a merge
    // keeps it at 0.
    if (((this.maxSize > 0) && (otherMaxSize > this.maxSize)) || (otherMaxSize == 0))
    {
      setMaxSize(otherMaxSize);
    }
  }

  public DataType getDataType()
  {
    return DataType.VALUELIST;
  }
}
