/*
 * Describes which of 21 active-link properties a criteria object covers, with one bit per
 * property, and builds on ObjectBaseCriteria. Each *_INDEX constant gives a position, and the
 * matching public constant is that bit, 2 to the power of the index. The class adds no state of
 * its own, so printing, hashing and equality all come from the superclass.
 */
package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class ActiveLinkCriteria extends ObjectBaseCriteria implements Serializable
{
  private static final long serialVersionUID = -7913274938840834722L;

  /**
   * Indexes here run from 8 to 20. ORDER_INDEX 8 pairs with ORDER, 2^8 = 256, and each later index
   * pairs with its flag the same way.
   */
  static final int ORDER_INDEX = 8;

  static final int WORKFLOW_CONNECT_INDEX = 9;

  static final int EXECUTE_MASK_INDEX = 10;

  static final int CONTROL_FIELD_INDEX = 11;

  static final int FOCUS_FIELD_INDEX = 12;

  static final int ENABLE_INDEX = 13;

  static final int QUERY_INDEX = 14;

  static final int ACTION_LIST_INDEX = 15;

  static final int ELSE_LIST_INDEX = 16;

  static final int ERROR_ACTLINK_OPT_INDEX = 17;

  static final int ERROR_ACTLINK_NAME_INDEX = 18;

  static final int ASSIGNED_GROUPS_INDEX = 19;

  static final int USE_REALNAME_INDEX = 20;

  /**
   * Counts the positions 0 through 20, the same 21 the constructor passes to the superclass.
   */
  static final int TOTAL_PARAMS = 21;

  public static final int ORDER = (int)Math.pow(2, 8);

  public static final int WORKFLOW_CONNECT = (int)Math.pow(2, 9);

  public static final int EXECUTE_MASK = (int)Math.pow(2, 10);

  public static final int CONTROL_FIELD = (int)Math.pow(2, 11);

  public static final int FOCUS_FIELD = (int)Math.pow(2, 12);

  public static final int ENABLE = (int)Math.pow(2, 13);

  public static final int QUERY = (int)Math.pow(2, 14);

  public static final int ACTION_LIST = (int)Math.pow(2, 15);

  public static final int ELSE_LIST = (int)Math.pow(2, 16);

  public static final int ERROR_ACTLINK_OPT = (int)Math.pow(2, 17);

  public static final int ERROR_ACTLINK_NAME = (int)Math.pow(2, 18);

  public static final int ASSIGNED_GROUPS = (int)Math.pow(2, 19);

  public final int USE_REALNAME = (int)Math.pow(2, 20);

  /**
   * Sets all 21 low bits: 2^21 - 1 = 2097151 covers bits 0 through 20, which includes every flag
   * from ORDER to USE_REALNAME.
   */
  public static final int DEFAULT_CRITERIA = (int)(Math.pow(2, 21) - 1);

  public ActiveLinkCriteria()
  {
    // Sizes the superclass for 21 entries, matching TOTAL_PARAMS.
    super(21);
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
    // The instanceof test comes first, so a null argument yields false. After that, equality rests
    // entirely on the superclass comparison.
    if (!(obj instanceof ActiveLinkCriteria)) {
      return false;
    }
    if (this == obj) {
      return true;
    }

    EqualsBuilder builder = new EqualsBuilder().
      appendSuper(super.equals(obj));
    return builder.isEquals();
  }
}
