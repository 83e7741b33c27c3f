/*
 * Pairs a fixed integer property tag with a replaceable Value. Cloning gives the copy its own
 * Value from Value.clone instead of sharing the reference, and equality and hashing use both the
 * tag and the Value.
 */
package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class PropInfo implements Cloneable, Serializable {
  private static final long serialVersionUID = 5080915373186689787L;
  private int m_prop;
  private Value m_value;

  public PropInfo(int prop, Value value) {
    this.m_prop = prop;
    this.m_value = value;
  }

  public int getPropertyTag() {
    return this.m_prop;
  }

  public Value getPropertyValue() {
    return this.m_value;
  }

  public void setPropertyValue(Value value) {
    this.m_value = value;
  }

  public Object clone() throws CloneNotSupportedException {
    PropInfo copy;
    // super.clone copies the Value reference, and the step below replaces it when it is non-null;
    // a null Value stays null in the copy.
    copy = (PropInfo) super.clone();
    if (this.m_value != null) {
      copy.m_value = (Value) this.m_value.clone();
    }
    return copy;
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof PropInfo)) {
      return false;
    }

    if (this == obj) {
      return true;
    }

    PropInfo other = (PropInfo) obj;

    // The Value part relies on Value's own equals, so two entries with equal tags and distinct
    // Value objects match when those Values compare equal.
    return new EqualsBuilder().append(this.m_prop, other.m_prop).append(this.m_value, other.m_value).isEquals();
  }

  public int hashCode() {
    return new HashCodeBuilder(17, 37).append(this.m_prop).append(this.m_value).toHashCode();
  }

  public String toString() {


    ToStringBuilder builder =
      new ToStringBuilder(this, Config.getInstance().getToStringStyle());

    String str = builder.append("Prop", this.m_prop).append("Value", this.m_value).toString();

    return str;
  }

}
