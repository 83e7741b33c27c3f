/*
 * Represents an integer-typed data field whose limit is an inclusive range from lowRange to
 * highRange. A range of 0 to 0 works as "no range": checkValueAgainstFieldLimit skips the check,
 * and mergeFieldLimit keeps or spreads the zero pair. Both range setters raise the inherited
 * limitExist flag. equals and hashCode build on equalFieldLimit and the two bounds.
 */
package com.zaldetra.arsys.domain.field.impl;

import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.IntegerField;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;

import java.io.Serializable;

public class IntegerFieldImpl
    extends DataFieldImpl
    implements IntegerField, Cloneable, Serializable {
  private static final long serialVersionUID = -2638717804015262225L;
  private int lowRange;
  private int highRange;

  public IntegerFieldImpl() {
  }

  /**
   * Sets the low bound first and then the high bound. The order does not matter, because neither
   * setter checks the other bound.
   */
  public IntegerFieldImpl(int lowRange, int highRange) {
    setLowRange(lowRange);
    setHighRange(highRange);
  }

  public DataType getDataType() {
    return DataType.INTEGER;
  }

  public int getHighRange() {
    return this.highRange;
  }

  public int getLowRange() {
    return this.lowRange;
  }

  public void setHighRange(int high) {
    this.highRange = high;
    this.limitExist = true;
  }

  public void setLowRange(int low) {
    this.lowRange = low;
    this.limitExist = true;
  }

  public void modifyDef(Field sourceField, FieldSetCriteria criteria)
  {
    super.modifyDef(sourceField, criteria);
    if ((criteria.shouldSetFieldLimit()) && ((sourceField instanceof IntegerField)))
    {
      IntegerField source = (IntegerField)sourceField;

      setLowRange(source.getLowRange());
      setHighRange(source.getHighRange());
    }
  }

  public IntegerField clone(Long extendMask, Long inheritMask)
    throws CloneNotSupportedException
  {
    return ((IntegerField)super.clone(extendMask, inheritMask));
  }

  public void checkValueAgainstFieldLimit(Value v) throws ARException
  {
    int highValue = getHighRange();
    int lowValue = getLowRange();
    // A null value, a value with a null payload, or a value of another data type is accepted
    // without any check.
    if ((v == null) || (v.getValue() == null) || (v.getDataType() != getDataType()))
    {
      return;
    }
    // A range of 0 to 0 means there is no range to enforce.
    if ((highValue == 0) && (lowValue == 0)) {
      return;
    }
    Integer intVal = (Integer)v.getValue();

    // Both bounds are inclusive: with a range of 1 to 10, the value 10 passes and 11 throws.
    if ((intVal.intValue() >= lowValue) && (intVal.intValue() <= highValue)) {
      return;
    }
    // The message names the form and field and states the configured bounds, which are passed to
    // ARException with the codes shown.
    String appMsg = "(" + getFormattedFormAndFieldId() + ", {lowValue - high} - {" + lowValue + " - " + highValue + "})";

    throw new ARException(2, 306, appMsg);
  }

  public boolean equalFieldLimit(DataField f)
  {
    if (!super.equalFieldLimit(f)) {
      return false;
    }
    // The base limit check has already passed. f must be an IntegerField, or this cast throws
    // ClassCastException.
    IntegerField intField = (IntegerField)f;
    if ((intField.getLowRange() != this.lowRange) || (intField.getHighRange() != this.highRange))
    {
      return false;
    }

    return true;
  }

  public int hashCode() {
    int prime = 31;
    int result = super.hashCode();
    result = 31 * result + this.highRange;
    result = 31 * result + this.lowRange;
    return result;
  }

  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (!super.equals(obj))
      return false;
    if (getClass() != obj.getClass())
      return false;
    IntegerFieldImpl other = (IntegerFieldImpl)obj;
    if (!equalFieldLimit(other)) {
      return false;
    }

    return true;
  }

  public void mergeFieldLimit(DataField otherField)
  {
    if ((this == otherField) || (!(otherField instanceof IntegerField)))
    {
      return;
    }
    IntegerField otherInt = (IntegerField)otherField;
    // A zero range here already allows the most, so the other field cannot widen it.
    if ((this.lowRange == 0) && (this.highRange == 0))
    {
      return;
    }
    // A zero range on the other side makes this field zero as well. The fields are assigned
    // directly, not through the setters.
    if ((otherInt.getLowRange() == 0) && (otherInt.getHighRange() == 0))
    {
      this.lowRange = 0;
      this.highRange = 0;
      return;
    }
    int otherLowRange = otherInt.getLowRange();
    // Otherwise the range widens to cover both: 5 to 10 merged with 1 to 8 becomes 1 to 10.
    if (otherLowRange < this.lowRange)
    {
      setLowRange(otherLowRange);
    }
    int otherHighRange = otherInt.getHighRange();
    if (otherHighRange > this.highRange)
    {
      setHighRange(otherHighRange);
    }
  }
}
