/*
 * Abstract base for per-data-type field limits, translating between a subclass and the numeric
 * data type code used in the server's variant arrays. getDataType maps the runtime subclass to its
 * code through a chain of instanceof checks. createInstance does the reverse: it reads the code at
 * position 0, builds the matching subclass through ARTypeMgr, then lets it read the rest through
 * fromVariant. The two mappings list the same pairs, so an object written by toVariant comes back
 * as the same type.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public abstract class FieldLimit
  implements Cloneable, Serializable
{
  protected Object clone()
    throws CloneNotSupportedException
  {
    return super.clone();
  }

  /**
   * Example: a CurrencyFieldLimit yields 12, and createInstance turns 12 back into a
   * CurrencyFieldLimit. A class not in the chain yields 0.
   */
  public int getDataType()
  {
    if ((this instanceof IntegerFieldLimit))
      return 2;
    if ((this instanceof RealFieldLimit))
      return 3;
    if ((this instanceof CharacterFieldLimit))
      return 4;
    if ((this instanceof DiaryFieldLimit))
      return 5;
    if ((this instanceof SelectionFieldLimit))
      return 6;
    if ((this instanceof DateTimeFieldLimit))
      return 7;
    if ((this instanceof DecimalFieldLimit))
      return 10;
    if ((this instanceof AttachmentFieldLimit))
      return 11;
    if ((this instanceof CurrencyFieldLimit))
      return 12;
    if ((this instanceof DateOnlyFieldLimit))
      return 13;
    if ((this instanceof TimeOnlyFieldLimit))
      return 14;
    if ((this instanceof TableFieldLimit))
      return 33;
    if ((this instanceof ColumnFieldLimit))
      return 34;
    if ((this instanceof ViewFieldLimit))
      return 42;
    if ((this instanceof DisplayFieldLimit)) {
      return 43;
    }
    return 0;
  }

  /**
   * The base holds no fields, so nothing is read here.
   */
  void fromVariant(Object[] inVal, ARServerUser control)
  {
    if (inVal == null)
      return;
  }

  /**
   * Writes a two-slot array holding the data type code and null.
   */
  Object toVariant(ARServerUser control)
  {
    Object[] outVal = new Object[2];

    outVal[0] = Integer.valueOf(getDataType());
    outVal[1] = null;
    return outVal;
  }

  /**
   * Returns null for a null array and for any code without a creating case, including 0. The
   * listed unused codes fall through exactly like unlisted ones, and fromVariant runs only when an
   * instance was created.
   */
  static FieldLimit createInstance(Object[] inVal, ARServerUser control)
  {
    if (inVal == null) {
      return null;
    }
    FieldLimit res = null;

    Object dataTypeValue = ARTypeMgr.GetAt(inVal, new int[] { 0 });
    int dataType = ConversionUtil.getIntValue(dataTypeValue);
    switch (dataType)
    {
    case 2:
      res = (FieldLimit)ARTypeMgr.getInstance().NewObject(IntegerFieldLimit.class, control);

      break;
    case 3:
      res = (FieldLimit)ARTypeMgr.getInstance().NewObject(RealFieldLimit.class, control);

      break;
    case 4:
      res = (FieldLimit)ARTypeMgr.getInstance().NewObject(CharacterFieldLimit.class, control);

      break;
    case 5:
      res = (FieldLimit)ARTypeMgr.getInstance().NewObject(DiaryFieldLimit.class, control);

      break;
    case 6:
      res = (FieldLimit)ARTypeMgr.getInstance().NewObject(SelectionFieldLimit.class, control);

      break;
    case 7:
      res = (FieldLimit)ARTypeMgr.getInstance().NewObject(DateTimeFieldLimit.class, control);

      break;
    case 10:
      res = (FieldLimit)ARTypeMgr.getInstance().NewObject(DecimalFieldLimit.class, control);

      break;
    case 12:
      res = (FieldLimit)ARTypeMgr.getInstance().NewObject(CurrencyFieldLimit.class, control);

      break;
    case 11:
      res = (FieldLimit)ARTypeMgr.getInstance().NewObject(AttachmentFieldLimit.class, control);

      break;
    case 13:
      res = (FieldLimit)ARTypeMgr.getInstance().NewObject(DateOnlyFieldLimit.class, control);

      break;
    case 14:
      res = (FieldLimit)ARTypeMgr.getInstance().NewObject(TimeOnlyFieldLimit.class, control);

      break;
    case 33:
      res = (FieldLimit)ARTypeMgr.getInstance().NewObject(TableFieldLimit.class, control);

      break;
    case 34:
      res = (FieldLimit)ARTypeMgr.getInstance().NewObject(ColumnFieldLimit.class, control);

      break;
    case 42:
      res = (FieldLimit)ARTypeMgr.getInstance().NewObject(ViewFieldLimit.class, control);

      break;
    case 43:
      res = (FieldLimit)ARTypeMgr.getInstance().NewObject(DisplayFieldLimit.class, control);

      break;
    case 0:
    case 8:
    case 9:
    case 15:
    case 16:
    case 17:
    case 18:
    case 19:
    case 20:
    case 21:
    case 22:
    case 23:
    case 24:
    case 25:
    case 26:
    case 27:
    case 28:
    case 29:
    case 30:
    case 31:
    case 32:
    case 35:
    case 36:
    case 37:
    case 38:
    case 39:
    case 40:
    case 41: } if (res != null) {
      res.fromVariant(inVal, control);
    }
    return res;
  }

  /**
   * With no fields, any two FieldLimit objects compare equal here once the type check passes.
   * hashCode is the same constant for all of them, which keeps the pair consistent.
   */
  public boolean equals(Object obj)
  {
    if (!(obj instanceof FieldLimit)) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    return new EqualsBuilder().isEquals();
  }

  public int hashCode()
  {
    return new HashCodeBuilder(17, 37).toHashCode();
  }

  public String toString()
  {
    return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).toString();
  }
}
