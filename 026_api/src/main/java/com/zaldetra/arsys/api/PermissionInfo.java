/*
 * Holds a group id and an integer permission value as a cloneable, serializable pair, with
 * annotations tagging the two fields as members at offsets 0 and 1 of a two-member struct. equals
 * and hashCode both use exactly these two ints, and toString takes its style from the shared
 * Config instance.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@ARStructTypeInfo(Name = "ARPermissionStruct", NumberOfMembers = 2)
public class PermissionInfo implements Cloneable, Serializable {
  private static final long serialVersionUID = -8522507620246574894L;
  @ARStructMemTypeInfo(Name = "groupId", Offset = 0)
  private int m_groupId;
  @ARStructMemTypeInfo(Name = "permissions", Offset = 1)
  private int m_access;

  /**
   * Leaves both the group id and the permission value at 0.
   */
  public PermissionInfo() {
  }

  public PermissionInfo(int groupId) {
    this.m_groupId = groupId;
  }

  public PermissionInfo(int groupId, int access) {
    this.m_groupId = groupId;
    this.m_access = access;
  }

  /**
   * The shallow copy from Object.clone is enough here because both fields are primitives, so the
   * clone shares no state with this instance.
   */
  public Object clone() throws CloneNotSupportedException {
    PermissionInfo copy;
    copy = (PermissionInfo) super.clone();
    return copy;
  }

  public int getGroupID() {
    return this.m_groupId;
  }

  public void setGroupID(int groupId) {
    this.m_groupId = groupId;
  }

  public int getPermissionValue() {
    return this.m_access;
  }

  public void setPermissionValue(int access) {
    this.m_access = access;
  }

  public boolean equals(Object obj) {

    // Also returns false for null, since instanceof is false for null.
    if (!(obj instanceof PermissionInfo)) {
      return false;
    }

    if (this == obj) {
      return true;
    }

    PermissionInfo other = (PermissionInfo) obj;

    return new EqualsBuilder().append(this.m_groupId, other.m_groupId).append(this.m_access, other.m_access).isEquals();
  }

  public int hashCode() {
    return new HashCodeBuilder(17, 37).append(this.m_groupId).append(this.m_access).toHashCode();
  }

  public String toString() {


    ToStringBuilder builder =
      new ToStringBuilder(this, Config.getInstance().getToStringStyle());

    return builder
      .append("Group Id", this.m_groupId)
      .append("Access", this.m_access)
      .toString();
  }
}
