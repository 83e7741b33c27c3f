/*
 * Adds six escalation parts, indexes 8 to 13, to ObjectBaseCriteria. The constructor passes the
 * part count to the superclass. Equality, hashing and text add nothing to it, so two instances
 * differ only by superclass state.
 */
package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Flags of the parts of an escalation to retrieve or that were changed.
 * Each flag is 2 raised to its index; the first eight indexes are those of
 * ObjectBaseCriteria.
 */
public class EscalationCriteria extends ObjectBaseCriteria implements Serializable
{
  private static final long serialVersionUID = -3720958657989204912L;

  static final int ESCALATION_TIME_INDEX = 8;

  static final int WORKFLOW_CONNECT_INDEX = 9;

  static final int ENABLE_INDEX = 10;

  static final int QUERY_INDEX = 11;

  static final int ACTION_LIST_INDEX = 12;

  static final int ELSE_LIST_INDEX = 13;

  /**
   * One past the last index; a new part takes index 14, and this rises to 15.
   */
  static final int TOTAL_PARAMS = 14;

  /**
   * Math.pow gives a double that is cast to int: 2^8 = 256 here, and ELSE_LIST is 2^13 = 8192.
   */
  public static final int ESCALATION_TIME = (int)Math.pow(2, ESCALATION_TIME_INDEX);

  public static final int WORKFLOW_CONNECT = (int)Math.pow(2, WORKFLOW_CONNECT_INDEX);

  public static final int ENABLE = (int)Math.pow(2, ENABLE_INDEX);

  public static final int QUERY = (int)Math.pow(2, QUERY_INDEX);

  public static final int ACTION_LIST = (int)Math.pow(2, ACTION_LIST_INDEX);

  public static final int ELSE_LIST = (int)Math.pow(2, ELSE_LIST_INDEX);

  /** Every flag set. */
  public static final int DEFAULT_CRITERIA = (int)(Math.pow(2, TOTAL_PARAMS) - 1);

  public EscalationCriteria()
  {
    // Passes 14, the number of indexes 0 to 13.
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

  public boolean equals(Object obj) {
    // instanceof also turns null away before the identity check.
    if (!(obj instanceof EscalationCriteria)) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    return new EqualsBuilder().appendSuper(super.equals(obj)).isEquals();
  }
}
