/*
 * Defines two flags that choose whether a localized value, its timestamp or both are fetched.
 * VALUE is 1 and TIMESTAMP is 2, so both together give 3, which is DEFAULT_CRITERIA.
 */
package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Flags of the parts of a localized value to retrieve: the value and its timestamp.
 */
public class LocalizedValueCriteria extends CriteriaFlags implements Serializable
{
  private static final long serialVersionUID = -172237242060633201L;

  static final int VALUE_INDEX = 0;

  static final int TIMESTAMP_INDEX = 1;

  /**
   * The count of indexes, 2, which is passed to the CriteriaFlags constructor.
   */
  static final int TOTAL_PARAMS = 2;

  public static final int VALUE = (int)Math.pow(2, VALUE_INDEX);

  public static final int TIMESTAMP = (int)Math.pow(2, TIMESTAMP_INDEX);

  /** Every flag set. */
  public static final int DEFAULT_CRITERIA = (int)(Math.pow(2, TOTAL_PARAMS) - 1);

  public LocalizedValueCriteria()
  {
    super(TOTAL_PARAMS);
  }

  public String toString() {
    return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).
      appendSuper(super.toString()).toString();
  }

  public int hashCode() {
    return new HashCodeBuilder(17, 37).
      appendSuper(super.hashCode()).toHashCode();
  }

  /**
   * Only another LocalizedValueCriteria can be equal, and null fails the instanceof test; the flag
   * comparison itself is inherited.
   */
  public boolean equals(Object obj) {
    if (!(obj instanceof LocalizedValueCriteria)) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    return new EqualsBuilder().appendSuper(super.equals(obj)).isEquals();
  }
}
