/*
 * Holds the vendor name and table name of one external form candidate, read from the server's
 * nested Object[] variants. buildGLESCResponse turns a response's parallel arrays into one
 * single-candidate variant per item and passes each to createInstance, which calls fromVariant to
 * pull the two names out; equals and hashCode compare both names by value.
 */
package com.zaldetra.arsys.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class ExtFormCandidatesInfo
  implements Cloneable, Serializable
{
  private static final long serialVersionUID = 6444581431861658961L;
  private String vendorName;
  private String tableName;

  public ExtFormCandidatesInfo()
  {
  }

  public ExtFormCandidatesInfo(String vendorName, String tableName)
  {
    this.vendorName = vendorName;
    this.tableName = tableName;
  }

  public final String getTableName() {
    return this.tableName;
  }

  public final String getVendorName() {
    return this.vendorName;
  }

  /**
   * Expects slot 4 to be an array whose element 1 is itself an array holding the vendor name at
   * index 0 and the table name at index 1.
   */
  void fromVariant(Object[] variant, ARServerUser user)
  {
    if (variant == null) {
      return;
    }
    Object[] candidate = (Object[])ARTypeMgr.GetAt(variant, 4);

    Object[] names = (Object[])candidate[1];
    this.vendorName = ((String)names[0]);
    this.tableName = ((String)names[1]);
  }

  static ExtFormCandidatesInfo createInstance(Object[] variant, ARServerUser user)
  {
    if (variant == null) {
      return null;
    }
    ExtFormCandidatesInfo info = new ExtFormCandidatesInfo();
    // A null slot 0 yields an instance with both names left null.
    if (variant[0] != null) {
      info.fromVariant(variant, user);
    }
    return info;
  }

  static List<ExtFormCandidatesInfo> buildGLESCResponse(Object[] variant, ARServerUser user)
  {
    ArrayList list = new ArrayList();

    // A null slot 4 gives an empty list; only slots 4 and 5 are copied into each entry, while the
    // asserts, checked only when assertions are enabled, expect slots 5 and 6 to match slot 4's
    // length.
    int i = 0;
    if (variant[4] != null)
      i = ARTypeMgr.GetArrayLength(variant[4]);
    assert (i == ARTypeMgr.GetArrayLength(variant[5]));
    assert (i == ARTypeMgr.GetArrayLength(variant[6]));

    for (int j = 0; j < i; j++) {
      Object[] entry = { Integer.valueOf(0), null, user, null, 
        ARTypeMgr.GetAt(variant, new int[] { 4, j }), ARTypeMgr.GetAt(variant, new int[] { 5, j }) };

      list.add(createInstance(entry, user));
    }
    return list;
  }

  public String toString()
  {
    return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
      .append("Vendor Name", this.vendorName)
      .append("Table Name", this.tableName)
      .toString();
  }

  public int hashCode() {
    return new HashCodeBuilder(17, 37)
      .append(this.vendorName)
      .append(this.tableName).toHashCode();
  }

  public boolean equals(Object obj)
  {
    if (!(obj instanceof ExtFormCandidatesInfo)) {
      return false;
    }
    if (this == obj) {
      return true;
    }

    ExtFormCandidatesInfo info = (ExtFormCandidatesInfo)obj;
    return 
      new EqualsBuilder()
      .append(this.vendorName, info.vendorName)
      .append(this.tableName, info.tableName)
      .isEquals();
  }

  public Object clone()
    throws CloneNotSupportedException
  {
    // Both fields are immutable Strings, so the shallow copy from super.clone is a complete copy.
    ExtFormCandidatesInfo info = (ExtFormCandidatesInfo)super.clone();

    return info;
  }
}
