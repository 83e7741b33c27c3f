/*
 * Abstract base for field mappings, converted to and from the server's variant arrays by a numeric
 * mapping type. getMappingType gives a subclass's code. createInstance reads the code at position
 * 0, builds the matching subclass through ARTypeMgr and calls fromVariant on it.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public abstract class FieldMapping
  implements Cloneable, Serializable
{
  public Object clone()
    throws CloneNotSupportedException
  {
    return super.clone();
  }

  /**
   * The regular mapping, code 1, is tested after the join, view and vendor checks; any other class
   * gives 0.
   */
  public int getMappingType()
  {
    if ((this instanceof JoinFieldMapping))
      return 2;
    if ((this instanceof ViewFieldMapping))
      return 3;
    if ((this instanceof VendorFieldMapping))
      return 4;
    if ((this instanceof RegularFieldMapping)) {
      return 1;
    }
    return 0;
  }

  void fromVariant(Object[] inVal, ARServerUser control)
  {
    if (inVal == null)
      return;
  }

  /**
   * Writes a two-slot array holding the mapping type and null.
   */
  Object toVariant(ARServerUser control)
  {
    Object[] outVal = new Object[2];

    outVal[0] = Integer.valueOf(getMappingType());
    outVal[1] = null;
    return outVal;
  }

  /**
   * A null array, code 0 or any code outside 1 to 4 gives null.
   */
  public static FieldMapping createInstance(Object[] inVal, ARServerUser control)
  {
    if (inVal == null) {
      return null;
    }
    FieldMapping res = null;

    Object inType = ARTypeMgr.GetAt(inVal, new int[] { 0 });

    int type = ConversionUtil.getIntValue(inType);
    switch (type)
    {
    case 1:
      res = (FieldMapping)ARTypeMgr.getInstance().NewObject(RegularFieldMapping.class, control);

      break;
    case 2:
      res = (FieldMapping)ARTypeMgr.getInstance().NewObject(JoinFieldMapping.class, control);

      break;
    case 3:
      res = (FieldMapping)ARTypeMgr.getInstance().NewObject(ViewFieldMapping.class, control);

      break;
    case 4:
      res = (FieldMapping)ARTypeMgr.getInstance().NewObject(VendorFieldMapping.class, control);

      break;
    case 0:
    }

    if (res != null) {
      res.fromVariant(inVal, control);
    }
    return res;
  }

  /**
   * With no fields, equality reduces to the type check, and hashCode is one constant for every
   * instance.
   */
  public boolean equals(Object obj)
  {
    if (!(obj instanceof FieldMapping)) {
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
