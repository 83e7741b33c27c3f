package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Flags of the parts of a menu to retrieve or that were changed.
 * Each flag is 2 raised to its index; the first eight indexes are those of
 * ObjectBaseCriteria.
 */
public class MenuCriteria extends ObjectBaseCriteria implements Serializable
{
  private static final long serialVersionUID = -3026239342489546536L;

  static final int REFRESH_CODE_INDEX = 8;

  static final int MENU_DEFINITION_INDEX = 9;

  static final int TOTAL_PARAMS = 10;

  public static final int REFRESH_CODE = (int)Math.pow(2, REFRESH_CODE_INDEX);

  public static final int MENU_DEFINITION = (int)Math.pow(2, MENU_DEFINITION_INDEX);

  /** Every flag set. */
  public static final int DEFAULT_CRITERIA = (int)(Math.pow(2, TOTAL_PARAMS) - 1);

  public MenuCriteria()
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

  public boolean equals(Object obj) {
    if (!(obj instanceof MenuCriteria)) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    return new EqualsBuilder().appendSuper(super.equals(obj)).isEquals();
  }
}
