/*
 * Defines the bit flags that select which parts of a form are fetched or were changed, adding
 * indexes 8 through 15 after the inherited ones. Flags combine by bitwise OR, for example
 * SORT_LIST | INDEX_LIST = 2048 + 4096 = 6144. The class holds no state of its own, so
 * construction, hashing, equality and text come from ObjectBaseCriteria.
 */
package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Flags of the parts of a form to retrieve or that were changed.
 * Each flag is 2 raised to its index; the first eight indexes are those of
 * ObjectBaseCriteria.
 */
public class FormCriteria extends ObjectBaseCriteria implements Serializable
{
  private static final long serialVersionUID = -2875293200062377941L;

  static final int SCHEMA_TYPE_INDEX = 8;

  static final int ADMIN_GROUP_LIST_INDEX = 9;

  static final int ENTRYLIST_FIELDLIST_INDEX = 10;

  static final int SORT_LIST_INDEX = 11;

  static final int INDEX_LIST_INDEX = 12;

  static final int DEFAULT_VUI_INDEX = 13;

  static final int ARCHIVE_INFO_INDEX = 14;

  static final int AUDIT_INFO_INDEX = 15;

  /**
   * Sixteen indexes, 0 to 15; the count is passed to the superclass constructor and gives
   * DEFAULT_CRITERIA = 2^16 - 1 = 65535.
   */
  static final int TOTAL_PARAMS = 16;

  public static final int SCHEMA_TYPE = (int)Math.pow(2, SCHEMA_TYPE_INDEX);

  public static final int ADMIN_GROUP_LIST = (int)Math.pow(2, ADMIN_GROUP_LIST_INDEX);

  public static final int ENTRYLIST_FIELDLIST = (int)Math.pow(2, ENTRYLIST_FIELDLIST_INDEX);

  public static final int SORT_LIST = (int)Math.pow(2, SORT_LIST_INDEX);

  public static final int INDEX_LIST = (int)Math.pow(2, INDEX_LIST_INDEX);

  public static final int DEFAULT_VUI = (int)Math.pow(2, DEFAULT_VUI_INDEX);

  public static final int ARCHIVE_INFO = (int)Math.pow(2, ARCHIVE_INFO_INDEX);

  public static final int AUDIT_INFO = (int)Math.pow(2, AUDIT_INFO_INDEX);

  /** Every flag set. */
  public static final int DEFAULT_CRITERIA = (int)(Math.pow(2, TOTAL_PARAMS) - 1);

  public FormCriteria()
  {
    super(TOTAL_PARAMS);
  }

  public String toString() {
    return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).
      appendSuper(super.toString()).toString();
  }

  public int hashCode() {
    // Seed 17 times multiplier 37 plus the superclass hash gives 629 + super.hashCode(), so two
    // criteria with equal superclass hashes hash equal here too.
    return new HashCodeBuilder(17, 37).
      appendSuper(super.hashCode()).toHashCode();
  }

  public boolean equals(Object obj) {
    // Null and other types fail here; the identity test only shortcuts once the type is known.
    if (!(obj instanceof FormCriteria)) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    return new EqualsBuilder().appendSuper(super.equals(obj)).isEquals();
  }
}
