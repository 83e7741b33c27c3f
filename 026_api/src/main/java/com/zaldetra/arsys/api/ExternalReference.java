/*
 * Extends Reference with a list of admin group ids and a Value, and moves them in and out of the
 * server's variant form. fromVariant and toVariant first let Reference handle its part, then read
 * or write a two-element array stored at index 1 of the array in slot 3, admin groups first and
 * the value second. clone deep-copies both extras, and equals and hashCode add them to Reference's
 * own comparison.
 */
package com.zaldetra.arsys.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class ExternalReference extends Reference
  implements Serializable, Cloneable
{
  private static final long serialVersionUID = 4716710275928533278L;
  private List<Integer> m_adminGroupList;
  private Value m_value;

  public ExternalReference()
  {
  }

  public ExternalReference(String label, String description, ReferenceType type, List<Integer> adminGroupList, Value value)
  {
    // Reference receives the value's string form, or an empty string when the value is null.
    super(label, description, type, value != null ? value.toString() : "");

    this.m_adminGroupList = adminGroupList;
    this.m_value = value;
  }

  public Object clone() throws CloneNotSupportedException
  {
    ExternalReference reference = (ExternalReference)super.clone();

    if (this.m_adminGroupList != null) {
      // Copies the admin group list into a new ArrayList so the clone and the original can change
      // their lists independently.
      reference.m_adminGroupList = new ArrayList(this.m_adminGroupList.size());
      for (int i = 0; i < this.m_adminGroupList.size(); i++) {
        reference.m_adminGroupList.add(new Integer(this.m_adminGroupList.get(i).intValue()));
      }
    }

    if (this.m_value != null) {
      reference.m_value = ((Value)this.m_value.clone());
    }

    return reference;
  }

  ExternalReference(String label, String description, int type, int dataType, List<Integer> adminGroupList, Value value)
  {
    this(label, description, ReferenceType.toReferenceType(type), adminGroupList, value);
  }

  public List<Integer> getAdminGroupList()
  {
    return this.m_adminGroupList;
  }

  public Value getValue() {
    return this.m_value;
  }

  public void setAdminGroupList(List<Integer> adminGroupList) {
    this.m_adminGroupList = adminGroupList;
  }

  public void setValue(Value value) {
    this.m_value = value;
  }

  public String toString()
  {
    return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
      .appendSuper(super.toString())
      .append("Admin Group List", this.m_adminGroupList)
      .append("Value", this.m_value).toString();
  }

  void fromVariant(Object[] variant, ARServerUser user)
  {
    if (variant == null) {
      return;
    }
    super.fromVariant(variant, user);

    // Path {3, 1, 0} reaches the admin group ids and {3, 1, 1} the value, the same layout
    // toVariant writes.
    setAdminGroupList(ARTypeMgr.getInstance().<Integer>ObjectListFromVariant(Integer.class, ARTypeMgr.GetAt(variant, new int[] { 3, 1, 0 }), user));

    setValue(ARTypeMgr.getInstance().ObjectFromVariant(Value.class, ARTypeMgr.GetAt(variant, new int[] { 3, 1, 1 }), user));
  }

  Object toVariant(ARServerUser user)
  {
    // Relies on the superclass variant being an Object[] whose slot 3 is itself an Object[]; any
    // other shape fails with a ClassCastException at the casts below.
    Object variant = super.toVariant(user);

    ((Object[])((Object[])variant)[3])[1] = new Object[] { ARTypeMgr.getInstance().ObjectToVariant(getAdminGroupList(), user), ARTypeMgr.getInstance().ObjectToVariant(getValue(), user) };

    return variant;
  }

  public int hashCode()
  {
    return new HashCodeBuilder(17, 37)
      .appendSuper(super.hashCode())
      .append(this.m_adminGroupList)
      .append(this.m_value).toHashCode();
  }

  public boolean equals(Object obj)
  {
    if (!(obj instanceof ExternalReference)) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    ExternalReference reference = (ExternalReference)obj;
    return 
      new EqualsBuilder()
      .appendSuper(super.equals(obj))
      .append(this.m_adminGroupList, reference.m_adminGroupList)
      .append(this.m_value, reference.m_value)
      .isEquals();
  }
}
