/*
 * Describes one external field candidate as a field mapping, a field limit and a data type, built
 * from the server's nested Object[] variants. buildGMEFCResponse splits a response holding
 * parallel arrays in slots 4 to 6 into one single-candidate variant per item and passes each to
 * createInstance, which calls fromVariant to read those same slots. The constructor and clone
 * deep-copy the mapping and limit.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class ExtFieldCandidatesInfo
  implements Cloneable, Serializable
{
  private static final long serialVersionUID = -8875452887144715517L;
  private FieldMapping mapping;
  private FieldLimit fieldLimit;
  private DataType dataType;

  public ExtFieldCandidatesInfo()
  {
  }

  /**
   * Clones the given mapping and limit so this object does not share them with the caller, and
   * turns the int code into a DataType; a CloneNotSupportedException from either clone becomes an
   * InternalError.
   */
  ExtFieldCandidatesInfo(FieldMapping mapping, FieldLimit limit, int dataType)
  {
    this.dataType = DataType.toDataType(dataType);
    try {
      if (mapping == null)
        this.mapping = null;
      else {
        this.mapping = ((FieldMapping)mapping.clone());
      }
      if (limit == null)
        this.fieldLimit = null;
      else
        this.fieldLimit = ((FieldLimit)limit.clone());
    }
    catch (CloneNotSupportedException e)
    {
      throw new InternalError("Clone not supported");
    }
  }

  public FieldMapping getFieldMappingInfo()
  {
    return this.mapping;
  }

  public FieldLimit getFieldLimitInfo()
  {
    return this.fieldLimit;
  }

  public DataType getDataType() {
    return this.dataType;
  }

  /**
   * A null variant leaves the fields unchanged; otherwise slot 4 must be an Object[] for the
   * mapping, slot 5 an Object[] for the limit and slot 6 an int code for the data type.
   */
  void fromVariant(Object[] variant, ARServerUser user)
  {
    if (variant == null) {
      return;
    }

    this.mapping = FieldMapping.createInstance((Object[])ARTypeMgr.GetAt(variant, 4), user);

    this.fieldLimit = FieldLimit.createInstance((Object[])ARTypeMgr.GetAt(variant, 5), user);

    this.dataType = DataType.toDataType(ConversionUtil.getIntValue(ARTypeMgr.GetAt(variant, 6)));
  }

  static ExtFieldCandidatesInfo createInstance(Object[] variant, ARServerUser user)
  {
    if (variant == null) {
      return null;
    }
    ExtFieldCandidatesInfo info = new ExtFieldCandidatesInfo();
    // A null slot 0 yields an empty instance whose three fields stay null.
    if (variant[0] != null) {
      info.fromVariant(variant, user);
    }
    return info;
  }

  static List<ExtFieldCandidatesInfo> buildGMEFCResponse(Object[] variant, ARServerUser user)
  {
    ArrayList list = new ArrayList();

    // The count comes from slot 4 alone, so a null slot 4 gives an empty list; the asserts,
    // checked only when assertions are enabled, expect slots 5 and 6 to hold the same number of
    // items.
    int i = 0;
    if (variant[4] != null)
      i = ARTypeMgr.GetArrayLength(variant[4]);
    assert (i == ARTypeMgr.GetArrayLength(variant[5]));
    assert (i == ARTypeMgr.GetArrayLength(variant[6]));

    for (int j = 0; j < i; j++) {
      // Slot 0 is a non-null 0 so createInstance goes on to parse the entry; for j = 2 the entry
      // carries item 2 of slots 4, 5 and 6 at its own slots 4, 5 and 6.
      Object[] entry = { Integer.valueOf(0), null, user, null, 
        ARTypeMgr.GetAt(variant, new int[] { 4, j }), ARTypeMgr.GetAt(variant, new int[] { 5, j }), ARTypeMgr.GetAt(variant, new int[] { 6, j }) };

      list.add(createInstance(entry, user));
    }
    return list;
  }

  public String toString()
  {
    return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
      .append("Mapping", this.mapping)
      .append("Field Limit", this.fieldLimit)
      .append("Data Type", this.dataType).toString();
  }

  public int hashCode()
  {
    return new HashCodeBuilder(17, 37)
      .append(this.mapping)
      .append(this.fieldLimit)
      .append(this.dataType).toHashCode();
  }

  public boolean equals(Object obj)
  {
    if (!(obj instanceof ExtFieldCandidatesInfo)) {
      return false;
    }
    if (this == obj) {
      return true;
    }

    ExtFieldCandidatesInfo info = (ExtFieldCandidatesInfo)obj;
    return 
      new EqualsBuilder()
      .append(this.mapping, info.mapping)
      .append(this.fieldLimit, info.fieldLimit)
      .append(this.dataType, info.dataType)
      .isEquals();
  }

  public Object clone()
    throws CloneNotSupportedException
  {
    // super.clone copies the fields shallowly, so the mapping and limit are replaced with their
    // own clones while dataType keeps the same reference.
    ExtFieldCandidatesInfo info = (ExtFieldCandidatesInfo)super.clone();

    if (this.mapping != null) {
      info.mapping = ((FieldMapping)this.mapping.clone());
    }
    if (this.fieldLimit != null) {
      info.fieldLimit = ((FieldLimit)this.fieldLimit.clone());
    }

    return info;
  }
}
