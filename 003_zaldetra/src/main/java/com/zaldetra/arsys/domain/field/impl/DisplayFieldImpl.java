/*
 * Represents a display-typed data field whose limit is a maximum length measured in
 * FieldLengthUnits, plus a long-storage flag. Length units never come back null to callers: both
 * constructors and the getter fall back to AR_LENGTH_UNIT_BYTE. modifyDef copies the limit from
 * another display field, and mergeFieldLimit combines two maximum lengths. equals and hashCode
 * build on equalFieldLimit and the same three fields.
 */
package com.zaldetra.arsys.domain.field.impl;

import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.DisplayField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldLengthUnits;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;

import java.io.Serializable;

public class DisplayFieldImpl
    extends DataFieldImpl
    implements DisplayField, Cloneable, Serializable {
  private static final long serialVersionUID = -871761027898643772L;
  private int maxLength;
  private FieldLengthUnits lengthUnits;
  private boolean isLong;

  public DisplayFieldImpl() {
    // Starts with byte units so a default-built field reports a defined unit.
    setLengthUnits(FieldLengthUnits.AR_LENGTH_UNIT_BYTE);
  }

  public DisplayFieldImpl(int maxFieldLength, int lengthUnits) {
    // The int form of setLengthUnits maps a code that FieldLengthUnits.getEnum does not know to
    // byte units, instead of storing null.
    setMaxLength(maxFieldLength);
    setLengthUnits(lengthUnits);
  }

  public DataType getDataType() {
    return DataType.DISPLAY;
  }

  public boolean isOracleLong() {
    return this.isLong;
  }

  public void setOracleLong(boolean longChar) {
    this.isLong = longChar;
  }

  public int getMaxLength() {
    return this.maxLength;
  }

  public void setMaxLength(int maxFieldLength) {
    this.maxLength = maxFieldLength;

    this.limitExist = true;
  }

  public FieldLengthUnits getLengthUnits() {
    // Falls back lazily when units were set to null or never set, and stores the default so later
    // reads see it.
    if (this.lengthUnits == null) {
      this.lengthUnits = FieldLengthUnits.AR_LENGTH_UNIT_BYTE;
    }
    return this.lengthUnits;
  }

  public void setLengthUnits(FieldLengthUnits unitType) {
    this.lengthUnits = unitType;
  }

  public void setLengthUnits(int units) {
    FieldLengthUnits lengthEnum = FieldLengthUnits.getEnum(units);
    if (lengthEnum != null) {
      this.lengthUnits = lengthEnum;
    } else {
      this.lengthUnits = FieldLengthUnits.AR_LENGTH_UNIT_BYTE;
    }
  }

  public void modifyDef(Field sourceField, FieldSetCriteria criteria)
  {
    super.modifyDef(sourceField, criteria);
    // The limit is copied only when the criteria asks for field limits and the source is a display
    // field. Both length and units come from the source together.
    if ((criteria.shouldSetFieldLimit()) && ((sourceField instanceof DisplayField)))
    {
      DisplayField source = (DisplayField)sourceField;

      setMaxLength(source.getMaxLength());
      setLengthUnits(source.getLengthUnits());
    }
  }

  public DisplayField clone(Long extendMask, Long inheritMask)
    throws CloneNotSupportedException
  {
    return ((DisplayField)super.clone(extendMask, inheritMask));
  }

  public void checkValueAgainstFieldLimit(Value v) throws ARException {
  }

  public boolean equalFieldLimit(DataField f) {
    if (!super.equalFieldLimit(f)) {
      return false;
    }
    // f must be a DisplayFieldImpl, or this cast throws ClassCastException. The check compares the
    // long flag, the units and the maximum length, in that order.
    DisplayFieldImpl other = (DisplayFieldImpl)f;
    if (this.isLong != other.isLong) {
      return false;
    }
    if (this.lengthUnits != other.lengthUnits) {
      return false;
    }
    if (this.maxLength != other.maxLength) {
      return false;
    }

    return true;
  }

  public int hashCode() {
    int prime = 31;
    int result = super.hashCode();
    // 1231 and 1237 are the same constants Boolean.hashCode uses for true and false.
    result = 31 * result + (this.isLong ? 1231 : 1237);
    result = 31 * result + ((this.lengthUnits == null) ? 0 : this.lengthUnits.hashCode());
    result = 31 * result + this.maxLength;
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
    DisplayFieldImpl other = (DisplayFieldImpl)obj;
    if (!equalFieldLimit(other)) {
      return false;
    }

    return true;
  }

  public void mergeFieldLimit(DataField otherField)
  {
    if ((this == otherField) || (!(otherField instanceof DisplayField)))
    {
      return;
    }
    DisplayField otherDisplay = (DisplayField)otherField;
    int otherMaxLength = otherDisplay.getMaxLength();
        
    // The other field's length is taken when it is larger than a positive length here, or when it
    // is zero. For example, 100 and 150 give 150, and 100 and 0 give 0. Once this length is 0, it
    // stays 0.
    if (((this.maxLength > 0) && (otherMaxLength > this.maxLength)) || (otherMaxLength == 0))
    {
      setMaxLength(otherMaxLength);
    }
  }


}
